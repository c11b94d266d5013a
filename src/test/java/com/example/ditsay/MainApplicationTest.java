/*
 * Checks under Robolectric how the app starts and what its manifest declares. The first test
 * expects the created application to be a MainApplication that logged at INFO under the MultiDex
 * tag. The second expects JPUSH_MESSAGE to be declared with signature protection and also
 * requested.
 */
package com.example.ditsay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.util.Log;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void androidStartsTheAppWhichInstallsMultiDex() {
    assertTrue(app instanceof MainApplication);
    assertTrue(ShadowLog.getLogsForTag("MultiDex").stream().anyMatch(log -> log.type == Log.INFO));
  }

  @Test
  public void theAppDeclaresAndRequestsThePermission() throws Exception {
    PackageManager packages = app.getPackageManager();
    // getPermissionInfo throws NameNotFoundException when the permission is not declared, so that
    // case fails with an exception rather than this assertion.
    assertEquals(
        PermissionInfo.PROTECTION_SIGNATURE,
        packages.getPermissionInfo(Manifest.permission.JPUSH_MESSAGE, 0).getProtection());
    String[] requested =
        packages.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    assertTrue(Arrays.asList(requested).contains(Manifest.permission.JPUSH_MESSAGE));
  }
}
