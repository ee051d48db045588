/*
 * Abstracts a directory: it lists and opens its child files and folders, and creates or deletes
 * itself.
 */
package ua.com.garrivik.tracker.fs;

import java.util.List;

public interface Folder {
  String getName();
  boolean exists();
  List<File> getFiles();
  List<Folder> getFolders();
  File getFile(String name);
  Folder getFolder(String name);
  void mkdirs();
  void delete();
}
