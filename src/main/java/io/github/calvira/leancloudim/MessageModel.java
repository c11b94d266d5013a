/*
 * Lombok generates a getter and setter for each field; the int and long fields, such as mediaType,
 * read 0 whenever they are never set.
 */
package io.github.calvira.leancloudim;

import lombok.Getter;
import lombok.Setter;

/** A message in JSON, to Dart or, with only mediaType and payload, from it. Times are epoch milliseconds. */
@Getter
@Setter
public class MessageModel {
  private int status;
  private String conversationId;
  private long timestamp;
  private long receiptTimestamp;
  private String messageId;
  private String clientId;
  private int ioType;
  private int mediaType;
  private String payload;
}
