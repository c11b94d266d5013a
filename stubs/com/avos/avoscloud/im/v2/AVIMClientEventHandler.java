package com.avos.avoscloud.im.v2;

/** Replacement for the LeanCloud SDK's AVIMClientEventHandler. */
public abstract class AVIMClientEventHandler {
  public abstract void onConnectionPaused(AVIMClient client);

  public abstract void onConnectionResume(AVIMClient client);

  public abstract void onClientOffline(AVIMClient client, int code);
}
