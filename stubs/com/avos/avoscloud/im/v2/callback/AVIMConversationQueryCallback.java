package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

import java.util.List;

/** Replacement for the LeanCloud SDK's AVIMConversationQueryCallback; e is null when it worked. */
public interface AVIMConversationQueryCallback {
  void done(List<AVIMConversation> conversations, AVIMException e);
}
