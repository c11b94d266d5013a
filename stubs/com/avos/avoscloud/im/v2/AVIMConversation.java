package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import lombok.Getter;

/**
 * Replacement for the LeanCloud SDK's AVIMConversation: one client's view, with its own unread
 * count, of a conversation whose record the members share.
 */
public class AVIMConversation {
  /** All conversations, from the least to the latest active. */
  static final List<Record> records = new ArrayList<>();

  static class Record {
    final String id;
    String name;
    final String creator;
    final Set<String> members;
    final List<AVIMMessage> messages = new ArrayList<>();
    Date updatedAt = new Date();
    Date lastMessageAt;

    Record(String id, String name, String creator, Set<String> members) {
      this.id = id;
      this.name = name;
      this.creator = creator;
      this.members = members;
    }

    void touch() {
      updatedAt = new Date();
      records.remove(this);
      records.add(this);
    }
  }

  private final AVIMClient client;
  private final Record record;
  @Getter int unreadMessagesCount;

  AVIMConversation(AVIMClient client, Record record) {
    this.client = client;
    this.record = record;
  }

  public String getConversationId() {
    return record.id;
  }

  public String getName() {
    return record.name;
  }

  /**
   * This changes the shared record at once, so every member sees it, whereas the SDK keeps the
   * name local until updateInfoInBackground saves it.
   */
  public void setName(String name) {
    record.name = name;
  }

  public String getCreator() {
    return record.creator;
  }

  public List<String> getMembers() {
    return new ArrayList<>(record.members);
  }

  public AVIMMessage getLastMessage() {
    return record.messages.isEmpty() ? null : record.messages.get(record.messages.size() - 1);
  }

  public Date getUpdatedAt() {
    return record.updatedAt;
  }

  public Date getLastMessageAt() {
    return record.lastMessageAt;
  }

  public void read() {
    unreadMessagesCount = 0;
  }

  public void updateInfoInBackground(AVIMConversationCallback callback) {
    if (!client.open) {
      callback.done(client.notOpen());
      return;
    }
    record.touch();
    callback.done(null);
  }

  /** The newest limit messages, oldest first. */
  public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
    int size = record.messages.size();
    callback.done(new ArrayList<>(record.messages.subList(Math.max(0, size - limit), size)), null);
  }

  /** A file is uploaded first. Open members get the message; others' unread counts go up. */
  public void sendMessage(AVIMMessage message, AVIMConversationCallback callback) {
    if (!client.open) {
      callback.done(client.notOpen());
      return;
    }
    if (message instanceof AVIMFileMessage && ((AVIMFileMessage) message).getFileUrl() == null) {
      ((AVIMFileMessage) message)
          .getAVFile()
          .saveInBackground(
              e -> {
                if (e == null) {
                  sendMessage(message, callback);
                } else {
                  callback.done(new AVIMException(e.getMessage()));
                }
              });
      return;
    }
    message.conversationId = record.id;
    message.from = client.getClientId();
    // Ids here are the conversation id, a dash and the message's position from 1, such as
    // conversation1-3. The timestamp comes from this device's clock, whereas the service assigns
    // both.
    message.messageId = record.id + "-" + (record.messages.size() + 1);
    message.timestamp = System.currentTimeMillis();
    message.messageStatus = AVIMMessage.AVIMMessageStatus.SENT;
    record.messages.add(message);
    record.lastMessageAt = new Date(message.timestamp);
    record.touch();
    callback.done(null);
    for (String member : record.members) {
      AVIMClient other = AVIMClient.getInstance(member);
      if (other != client) {
        AVIMConversation view = other.view(record);
        view.unreadMessagesCount++;
        if (other.open) {
          AVIMMessageManager.deliver(message, view, other);
        }
      }
    }
  }
}
