/*
 * Abstracts one file for reading, writing, deleting and locating, whatever the storage; NativeFile
 * implements it over the local disk.
 */
package ua.com.garrivik.tracker.fs;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public interface File {
  String getName();
  boolean exists();
  void delete();
  Reader openReader();
  Writer openWriter();
  InputStream openInputStream();
  OutputStream openOutputStream();
  String getPath();
  Folder getParent();
  long lastModified();
}
