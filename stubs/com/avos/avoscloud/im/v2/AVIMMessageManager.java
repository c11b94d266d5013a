package com.avos.avoscloud.im.v2;

import java.util.HashMap;
import java.util.Map;

import lombok.Setter;

/** Replacement for the LeanCloud SDK's AVIMMessageManager: one message handler for each message class. */
public class AVIMMessageManager {
  private static final Map<Class<? extends AVIMMessage>, AVIMMessageHandler> handlers = new HashMap<>();
  @Setter private static AVIMConversationEventHandler conversationEventHandler;

  public static void registerMessageHandler(
      Class<? extends AVIMMessage> messageClass, AVIMMessageHandler handler) {
    handlers.put(messageClass, handler);
  }

  /**
   * Handlers hear messages through this call, not from a server connection as in the LeanCloud
   * SDK; it marks each message received first.
   */
  static void deliver(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    message.messageStatus = AVIMMessage.AVIMMessageStatus.RECEIPT;
    message.receiptTimestamp = System.currentTimeMillis();
    handlers.forEach(
        (messageClass, handler) -> {
          if (messageClass.isInstance(message)) {
            handler.onMessage(message, conversation, client);
          }
        });
    unreadMessagesCountUpdated(client, conversation);
  }

  static void unreadMessagesCountUpdated(AVIMClient client, AVIMConversation conversation) {
    if (AVIMClient.unreadNotificationEnabled && conversationEventHandler != null) {
      conversationEventHandler.onUnreadMessagesCountUpdated(client, conversation);
    }
  }
}
