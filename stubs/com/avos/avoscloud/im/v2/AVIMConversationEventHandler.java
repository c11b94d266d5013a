package com.avos.avoscloud.im.v2;

import java.util.List;

/** Replacement for the LeanCloud SDK's AVIMConversationEventHandler; the service tells of unread counts only. */
public interface AVIMConversationEventHandler {
  void onUnreadMessagesCountUpdated(AVIMClient client, AVIMConversation conversation);

  void onMemberLeft(AVIMClient client, AVIMConversation conversation, List<String> members, String by);

  void onInvited(AVIMClient client, AVIMConversation conversation, String by);

  void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members, String by);

  void onKicked(AVIMClient client, AVIMConversation conversation, String by);
}
