package com.avos.avoscloud;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

/** Replacement for the LeanCloud SDK's AVFile: saving copies a local file into the folder avfiles. */
public class AVFile {
  @Getter private final String name;
  @Getter private String url;
  @Getter private final Map<String, Object> metaData;
  private File localFile;

  public AVFile(String name, String url, Map<String, Object> metaData) {
    this.name = name;
    this.url = url;
    this.metaData = metaData;
  }

  public static AVFile withAbsoluteLocalPath(String name, String path) throws FileNotFoundException {
    File file = new File(path);
    if (!file.isFile()) {
      throw new FileNotFoundException(path);
    }
    Map<String, Object> metaData = new HashMap<>();
    metaData.put("size", file.length());
    AVFile avFile = new AVFile(name, null, metaData);
    avFile.localFile = file;
    return avFile;
  }

  /** Copies the file, numbered, into avfiles; this needs the network. */
  public void saveInBackground(SaveCallback callback) {
    // This runs at once and calls done before returning, whereas the SDK saves on a background
    // thread and calls back later.
    if (!AVOSCloud.online) {
      callback.done(new AVException("no network"));
      return;
    }
    File storage = new File(AVOSCloud.context.getFilesDir(), "avfiles");
    storage.mkdirs();
    File copy = new File(storage, storage.list().length + 1 + "-" + name);
    try {
      Files.copy(localFile.toPath(), copy.toPath());
    } catch (IOException e) {
      callback.done(new AVException(e.toString()));
      return;
    }
    url = copy.toURI().toString();
    callback.done(null);
  }
}
