package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

/** Replacement for the LeanCloud SDK's AVIMClientCallback; e is null when it worked. */
public interface AVIMClientCallback {
  void done(AVIMClient client, AVIMException e);
}
