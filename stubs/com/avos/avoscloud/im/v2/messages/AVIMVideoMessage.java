package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

/** Replacement for the LeanCloud SDK's AVIMVideoMessage. */
public class AVIMVideoMessage extends AVIMFileMessage {
  public AVIMVideoMessage(AVFile file) {
    super(AVIMReservedMessageType.VideoMessageType, file);
  }
}
