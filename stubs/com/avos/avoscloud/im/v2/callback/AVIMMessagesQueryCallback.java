package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMException;

import java.util.List;

/** Replacement for the LeanCloud SDK's AVIMMessagesQueryCallback; e is null when it worked. */
public interface AVIMMessagesQueryCallback {
  void done(List<AVIMMessage> messages, AVIMException e);
}
