package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/** Replacement for the LeanCloud SDK's AVIMClient: one client for each id in this process's service. */
public class AVIMClient {
  private static final Map<String, AVIMClient> clients = new HashMap<>();
  @Setter static boolean unreadNotificationEnabled;
  @Setter private static AVIMClientEventHandler clientEventHandler;

  @Getter private final String clientId;
  boolean open;
  private final Map<AVIMConversation.Record, AVIMConversation> conversations = new HashMap<>();

  private AVIMClient(String clientId) {
    this.clientId = clientId;
  }

  public static AVIMClient getInstance(String clientId) {
    return clients.computeIfAbsent(clientId, AVIMClient::new);
  }

  /** Each open client hears that the device's network is back or lost. */
  public static void connectionChanged(boolean connected) {
    for (AVIMClient client : clients.values()) {
      if (client.open && clientEventHandler != null) {
        if (connected) {
          clientEventHandler.onConnectionResume(client);
        } else {
          clientEventHandler.onConnectionPaused(client);
        }
      }
    }
  }

  /**
   * This answers at once, before returning, whereas the SDK answers later over the network.
   */
  public void open(AVIMClientCallback callback) {
    if (clientId == null || clientId.isEmpty()) {
      callback.done(this, new AVIMException("a client needs a client id"));
      return;
    }
    open = true;
    callback.done(this, null);
    for (AVIMConversation conversation : conversations.values()) {
      if (conversation.unreadMessagesCount > 0) {
        AVIMMessageManager.unreadMessagesCountUpdated(this, conversation);
      }
    }
  }

  public void close(AVIMClientCallback callback) {
    open = false;
    callback.done(this, null);
  }

  /** The creator joins the members; a unique one gives back a conversation of the same members. */
  public void createConversation(
      List<String> clientIds,
      String name,
      Map<String, Object> attributes,
      boolean isTransient,
      boolean isUnique,
      AVIMConversationCreatedCallback callback) {
    if (!open) {
      callback.done(null, notOpen());
      return;
    }
    Set<String> members = new LinkedHashSet<>(clientIds);
    members.add(clientId);
    List<AVIMConversation.Record> records = AVIMConversation.records;
    for (AVIMConversation.Record record : records) {
      if (isUnique && record.members.equals(members)) {
        callback.done(view(record), null);
        return;
      }
    }
    // Ids here are conversation1, conversation2 and so on, in creation order, whereas the service
    // assigns its own ids.
    AVIMConversation.Record record =
        new AVIMConversation.Record("conversation" + (records.size() + 1), name, clientId, members);
    records.add(record);
    callback.done(view(record), null);
  }

  public AVIMConversationsQuery getConversationsQuery() {
    return new AVIMConversationsQuery(this);
  }

  AVIMConversation view(AVIMConversation.Record record) {
    return conversations.computeIfAbsent(record, r -> new AVIMConversation(this, r));
  }

  AVIMException notOpen() {
    return new AVIMException("client " + clientId + " is not open");
  }
}
