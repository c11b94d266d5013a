package com.avos.avoscloud.im.v2;

/** Replacement for the LeanCloud SDK's AVIMMessageHandler: hears messages that reach an open client. */
public interface AVIMMessageHandler {
  void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client);

  void onMessageReceipt(AVIMMessage message, AVIMConversation conversation, AVIMClient client);
}
