package com.avos.avoscloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.avos.avoscloud.im.v2.AVIMClient;

/**
 * Replacement for the LeanCloud SDK's AVOSCloud: sets up this process's in-memory service, which
 * has one region and checks no app id or key. From initialize on, it follows the device's network.
 */
public class AVOSCloud {
  static Context context;
  static boolean online = true;

  public static void useAVCloudUS() {}

  /**
   * This does nothing here, whereas the SDK's call turns its debug logging on or off.
   */
  public static void setDebugLogEnabled(boolean enabled) {}

  public static void initialize(Context context, String appId, String appKey) {
    AVOSCloud.context = context;
    context.registerReceiver(
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            online = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            AVIMClient.connectionChanged(online);
          }
        },
        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }
}
