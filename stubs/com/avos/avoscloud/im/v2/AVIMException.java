package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

/** Replacement for the LeanCloud SDK's AVIMException: a failed instant-messaging call. */
public class AVIMException extends AVException {
  public AVIMException(String message) {
    super(message);
  }
}
