/*
 * Entry point to the local-disk implementation: turns path strings or java.io.File objects into
 * Folder and File wrappers.
 */
package ua.com.garrivik.tracker.fs.nativefs;

import java.io.File;

import ua.com.garrivik.tracker.fs.Folder;

public class NativeFileSystem {
  public Folder getFolder(String path) {
    return new NativeFolder(new File(path));
  }

  public ua.com.garrivik.tracker.fs.File getFile(String name) {
    return new NativeFile(new File(name));
  }
  
  /**
   * The path is made absolute first, so the wrapper no longer depends on the working directory.
   */
  public static ua.com.garrivik.tracker.fs.File fromFile(File file) {
    return new NativeFile(new File(file.getAbsolutePath()));
  }
  
  public static Folder fromFolder(File file) {
    return new NativeFolder(new File(file.getAbsolutePath()));
  }
}
