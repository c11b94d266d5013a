package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/** Replacement for the LeanCloud SDK's AVIMFileMessage: a message that carries a file. */
public class AVIMFileMessage extends AVIMTypedMessage {
  private final AVFile file;

  protected AVIMFileMessage(AVIMReservedMessageType type, AVFile file) {
    super(type);
    this.file = file;
  }

  public AVFile getAVFile() {
    return file;
  }

  /** Null until the file is uploaded. */
  public String getFileUrl() {
    return file.getUrl();
  }
}
