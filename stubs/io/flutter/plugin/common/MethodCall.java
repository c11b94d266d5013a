package io.flutter.plugin.common;

import java.util.Map;

/** Stand-in for the Flutter engine's MethodCall: a method and its arguments as a map. */
public final class MethodCall {
  public final String method;
  public final Object arguments;

  public MethodCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  @SuppressWarnings("unchecked")
  public <T> T argument(String key) {
    // Null arguments throw NullPointerException here, whereas Flutter's MethodCall returns null.
    return (T) ((Map<?, ?>) arguments).get(key);
  }
}
