package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import lombok.Getter;
import lombok.Setter;

/** Replacement for the LeanCloud SDK's AVIMTextMessage. */
@Getter
@Setter
public class AVIMTextMessage extends AVIMTypedMessage {
  private String text;

  public AVIMTextMessage() {
    super(AVIMReservedMessageType.TextMessageType);
  }
}
