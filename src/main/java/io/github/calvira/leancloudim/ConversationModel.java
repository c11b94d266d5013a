/*
 * Lombok generates a getter and setter for every field; lastMessageAt is a boxed Long, so unlike
 * updatedAt it can hold null.
 */
package io.github.calvira.leancloudim;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A conversation as the plugin sends it to Dart in JSON. Times are epoch milliseconds. */
@Getter
@Setter
public class ConversationModel {
  private int unreadMessagesCount;
  private String name;
  private String creator;
  private MessageModel lastMessage;
  private String conversationId;
  private List<String> members;
  private long updatedAt;
  private Long lastMessageAt;
}
