/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.example.ditsay;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ditsay.android.permission.JPUSH_MESSAGE";
    }
}
