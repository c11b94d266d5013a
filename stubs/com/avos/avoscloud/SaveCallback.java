package com.avos.avoscloud;

/** Replacement for the LeanCloud SDK's SaveCallback: e is null when the save worked. */
public interface SaveCallback {
  void done(AVException e);
}
