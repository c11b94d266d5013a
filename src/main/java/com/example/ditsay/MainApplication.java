package com.example.ditsay;

import android.content.Context;

import androidx.multidex.MultiDex;

import io.flutter.app.FlutterApplication;

/**
 * 自定义 Application 继承自 FlutterApplication
 * 在这里进行 MultiDex 初始化，需要在清单文件中添加声明
 */
public class MainApplication extends FlutterApplication {

    /**
     * The multidex install belongs in the application so it runs first.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The base context has to be attached first, because MultiDex.install reads the
        // application's files through it. Installing here, before onCreate, makes classes in
        // secondary dex files loadable from then on.
        super.attachBaseContext(base);
        // 初始化 multidex
        MultiDex.install(this);
    }


}
