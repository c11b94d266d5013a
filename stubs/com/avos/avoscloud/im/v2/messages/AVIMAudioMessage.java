package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

/** Replacement for the LeanCloud SDK's AVIMAudioMessage. */
public class AVIMAudioMessage extends AVIMFileMessage {
  public AVIMAudioMessage(AVFile file) {
    super(AVIMReservedMessageType.AudioMessageType, file);
  }
}
