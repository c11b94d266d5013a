package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

/** Replacement for the LeanCloud SDK's AVIMConversationCallback; e is null when it worked. */
public interface AVIMConversationCallback {
  void done(AVIMException e);
}
