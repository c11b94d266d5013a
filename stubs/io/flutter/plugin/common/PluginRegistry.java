package io.flutter.plugin.common;

import android.content.Context;

/** Stand-in for the Flutter engine's PluginRegistry: the registrar that a plugin registers with. */
public interface PluginRegistry {
  /**
   * Only two of the methods of Flutter's Registrar, which also offers activity() and listener
   * registration.
   */
  interface Registrar {
    BinaryMessenger messenger();

    Context context();
  }
}
