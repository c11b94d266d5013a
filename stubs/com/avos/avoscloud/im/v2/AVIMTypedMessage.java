package com.avos.avoscloud.im.v2;

/** Replacement for the LeanCloud SDK's AVIMTypedMessage: a message of one of the media types. */
public class AVIMTypedMessage extends AVIMMessage {
  private final AVIMReservedMessageType type;

  protected AVIMTypedMessage(AVIMReservedMessageType type) {
    this.type = type;
  }

  public int getMessageType() {
    return type.getType();
  }
}
