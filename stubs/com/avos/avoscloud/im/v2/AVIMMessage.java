package com.avos.avoscloud.im.v2;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** Replacement for the LeanCloud SDK's AVIMMessage: sending stamps it, delivery gives it a receipt. */
@Getter
public class AVIMMessage {
  @Getter
  @AllArgsConstructor
  public enum AVIMMessageStatus {
    NONE(0),
    SENT(2),
    RECEIPT(3);

    private final int statusCode;
  }

  AVIMMessageStatus messageStatus = AVIMMessageStatus.NONE;
  String conversationId;
  String from;
  String messageId;
  long timestamp;
  long receiptTimestamp;
}
