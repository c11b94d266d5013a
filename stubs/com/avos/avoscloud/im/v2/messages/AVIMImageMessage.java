package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

import java.io.File;
import java.io.FileNotFoundException;

/** Replacement for the LeanCloud SDK's AVIMImageMessage: sending uploads the local image first. */
public class AVIMImageMessage extends AVIMFileMessage {
  public AVIMImageMessage(String localPath) throws FileNotFoundException {
    super(
        AVIMReservedMessageType.ImageMessageType,
        AVFile.withAbsoluteLocalPath(new File(localPath).getName(), localPath));
  }
}
