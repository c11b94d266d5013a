package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/** Stand-in for the Flutter engine's BinaryMessenger: joins the Dart side and the channels' handlers. */
public class BinaryMessenger {
  final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
  /** The Dart side: it hears each call that a channel, named first, invokes on it. */
  final BiConsumer<String, MethodCall> dart;

  public BinaryMessenger(BiConsumer<String, MethodCall> dart) {
    this.dart = dart;
  }

  /** Hands a call from the Dart side to the handler set for the channel. */
  public void send(String channel, MethodCall call, MethodChannel.Result result) {
    handlers.get(channel).onMethodCall(call, result);
  }
}
