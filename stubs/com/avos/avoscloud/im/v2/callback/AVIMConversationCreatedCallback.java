package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

/** Replacement for the LeanCloud SDK's AVIMConversationCreatedCallback; e is null when it worked. */
public interface AVIMConversationCreatedCallback {
  void done(AVIMConversation conversation, AVIMException e);
}
