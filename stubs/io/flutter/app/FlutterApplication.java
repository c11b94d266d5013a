package io.flutter.app;

import android.app.Application;

/** Stand-in for the Flutter engine's FlutterApplication: a plain Application. */
public class FlutterApplication extends Application {}
