/*
 * Implements File over a java.io.File on the local disk. Readers and writers use UTF-8, while the
 * raw streams carry bytes unencoded. Checked I/O failures are rethrown unchecked: as
 * FileSystemException when reading and as RuntimeException when writing.
 */
package ua.com.garrivik.tracker.fs.nativefs;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import ua.com.garrivik.tracker.fs.File;
import ua.com.garrivik.tracker.fs.FileSystemException;
import ua.com.garrivik.tracker.fs.Folder;

class NativeFile implements File {
  private final java.io.File file;

  NativeFile(java.io.File file) {
    this.file = file;
  }

  public String getName() {
    return file.getName();
  }

  public boolean exists() {
    return file.exists();
  }

  public Reader openReader() {
    try {
      // The caller owns the returned reader, and closing it also closes the underlying file
      // stream.
      return new InputStreamReader(new FileInputStream(file), "UTF-8");
    } catch (IOException e) {
      throw new FileSystemException(e);
    }
  }

  public InputStream openInputStream() {
    try {
      return new FileInputStream(file);
    } catch (FileNotFoundException e) {
      throw new FileSystemException(e);
    }
  }

  public void delete() {
    // java.io.File.delete reports failure only by returning false, so it is turned into an
    // exception here. A file that does not exist fails the same way.
    if (!file.delete()) {
      throw new FileSystemException("Can't delete file '" + file + "'");
    }
  }

  public Writer openWriter() {
    try {
      // FileOutputStream truncates an existing file, so opening a writer discards its previous
      // contents.
      return new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public OutputStream openOutputStream() {
    try {
      return new FileOutputStream(file);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public String getPath() {
    return file.getAbsolutePath();
  }
  
  public String toString() {
    return "File{" + file.getAbsolutePath() + "}";
  }

  public Folder getParent() {
    return new NativeFolder(file.getParentFile());
  }

  public long lastModified() {
    // Returns 0 when the file doesn't exist or its time can't be read.
    return file.lastModified();
  }
}
