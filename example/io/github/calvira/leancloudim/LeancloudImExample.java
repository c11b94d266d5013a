/*
 * Drives the plugin under Robolectric the way the Flutter engine would, with this object as both
 * its registrar and the Result for every call. run registers the plugin and then reads the file
 * named by the system property calls, passing each line to send. A line is a method name,
 * optionally followed by a JSON object of arguments; a line starting with ! broadcasts a network
 * change instead. Every call, reply, error and event is printed and kept in printed, in order, so
 * a test can match the whole transcript.
 */
package io.github.calvira.leancloudim;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The example: the Flutter engine's part, under Robolectric, for the calls file -Dcalls (see README.md). */
@RunWith(RobolectricTestRunner.class)
public class LeancloudImExample implements PluginRegistry.Registrar, MethodChannel.Result {
  /**
   * The transcript in print order, one entry per printed line; LeancloudImPluginTest reads it
   * after run returns.
   */
  final List<String> printed = new ArrayList<>();
  /**
   * The Dart side of the messenger: whatever the plugin invokes on a channel is printed as an
   * event line with its method and arguments.
   */
  private final BinaryMessenger messenger =
      new BinaryMessenger((channel, call) -> print("event " + call.method + " " + call.arguments));

  @Test
  public void run() throws Exception {
    LeancloudImPlugin.registerWith(this);
    // The calls property must be set, since Paths.get throws NullPointerException when
    // System.getProperty gives null.
    for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
      send(line.trim());
    }
  }

  void send(String line) {
    // Blank lines and lines starting with # are skipped and leave nothing in the transcript.
    if (line.isEmpty() || line.startsWith("#")) {
      return;
    }
    print("call " + line);
    // Only "!offline" broadcasts that there is no connectivity; any other line starting with !,
    // such as "!online", broadcasts that there is.
    if (line.startsWith("!")) {
      RuntimeEnvironment.getApplication()
          .sendBroadcast(
              new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                  .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, line.equals("!offline")));
      // Broadcasts reach their receivers on the main looper; idling it runs them now, so any
      // status event prints right after this call line.
      shadowOf(Looper.getMainLooper()).idle();
      return;
    }
    // The limit of 2 keeps spaces inside the JSON: for m {"k":[1]} the method is m and arguments
    // become {k=[1]}. A bare m leaves arguments an empty map, never null.
    String[] parts = line.split(" ", 2);
    // As Flutter's codec delivers them: a HashMap with String, Integer and ArrayList values.
    HashMap<String, Object> arguments = new HashMap<>();
    if (parts.length > 1) {
      for (Map.Entry<String, Object> entry : JSON.parseObject(parts[1]).entrySet()) {
        Object value = entry.getValue();
        // fastjson returns arrays as its own JSONArray; only top-level lists are copied into an
        // ArrayList, so nested objects and lists stay fastjson types.
        arguments.put(entry.getKey(), value instanceof List ? new ArrayList<>((List<?>) value) : value);
      }
    }
    messenger.send("leancloud_im", new MethodCall(parts[0], arguments), this);
  }

  @Override
  public BinaryMessenger messenger() {
    return messenger;
  }

  @Override
  public Context context() {
    return RuntimeEnvironment.getApplication();
  }

  @Override
  public void success(Object result) {
    print("reply " + result);
  }

  @Override
  public void error(String errorCode, String errorMessage, Object errorDetails) {
    // The details are quoted so that blank or empty details still show in the transcript.
    print("error " + errorCode + " " + errorMessage + " '" + errorDetails + "'");
  }

  @Override
  public void notImplemented() {
    print("not implemented");
  }

  private void print(String line) {
    System.out.println(line);
    printed.add(line);
  }
}
