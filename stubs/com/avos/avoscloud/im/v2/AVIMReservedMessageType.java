package com.avos.avoscloud.im.v2;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** Replacement for the LeanCloud SDK's AVIMReservedMessageType: the media types of typed messages. */
@Getter
@AllArgsConstructor
public enum AVIMReservedMessageType {
  /**
   * There are only three of the SDK's types here; the SDK also has video, location and file types.
   */
  TextMessageType(-1),
  ImageMessageType(-2),
  AudioMessageType(-3);

  private final int type;
}
