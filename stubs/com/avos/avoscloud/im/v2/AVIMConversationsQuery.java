package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.List;

/** Replacement for the LeanCloud SDK's AVIMConversationsQuery: a client's conversations, latest activity first. */
public class AVIMConversationsQuery {
  private final AVIMClient client;
  private int limit = 10;

  AVIMConversationsQuery(AVIMClient client) {
    this.client = client;
  }

  public void limit(int limit) {
    this.limit = limit;
  }

  /** The in-memory service is always current. */
  public void setWithLastMessagesRefreshed(boolean refreshed) {}

  /**
   * This is ignored here, whereas the SDK uses the policy to choose between the network and its
   * cache.
   */
  public void setQueryPolicy(AVQuery.CachePolicy policy) {}

  public void findInBackground(AVIMConversationQueryCallback callback) {
    List<AVIMConversation> found = new ArrayList<>();
    List<AVIMConversation.Record> records = AVIMConversation.records;
    for (int i = records.size() - 1; i >= 0 && found.size() < limit; i--) {
      if (records.get(i).members.contains(client.getClientId())) {
        found.add(client.view(records.get(i)));
      }
    }
    callback.done(found, null);
  }
}
