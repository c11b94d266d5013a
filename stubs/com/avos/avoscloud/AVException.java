package com.avos.avoscloud;

/** Replacement for the LeanCloud SDK's AVException: a failed call to the in-memory service. */
public class AVException extends Exception {
  public AVException(String message) {
    super(message);
  }
}
