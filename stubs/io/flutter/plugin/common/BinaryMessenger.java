package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/** Stand-in for the Flutter engine's BinaryMessenger: joins the Dart side and the channels' handlers. */
public class BinaryMessenger {
  final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
  /** The Dart side: hears each channel's name and the call it invokes. */
  final BiConsumer<String, MethodCall> dart;

  public BinaryMessenger(BiConsumer<String, MethodCall> dart) {
    this.dart = dart;
  }

  /** Hands a call to the channel's handler; what it throws comes back as an error. */
  public void send(String channel, MethodCall call, MethodChannel.Result result) {
    try {
      // Calls pass here as objects, not encoded bytes as in Flutter's messenger, and a channel
      // without a handler ends in an error reply.
      handlers.get(channel).onMethodCall(call, result);
    } catch (RuntimeException e) {
      result.error("error", e.getMessage(), null);
    }
  }
}
