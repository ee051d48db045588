/*
 * Implements Folder over a local directory. getFiles and getFile create the directory first if
 * needed, so asking for a file in a new folder builds the path. getFolders and getFolder create
 * nothing, and a missing folder lists no subfolders. Deleting removes the whole tree, children
 * first.
 */
package ua.com.garrivik.tracker.fs.nativefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.fs.FileSystemException;
import ua.com.garrivik.tracker.fs.Folder;

class NativeFolder implements Folder {
  private final File file;

  NativeFolder(File file) {
    this.file = file;
  }

  public String getName() {
    return file.getName();
  }

  public boolean exists() {
    return file.exists();
  }

  public List<ua.com.garrivik.tracker.fs.File> getFiles() {
    mkdirs();
    // list returns null when the path is not a readable directory. This can still happen after
    // mkdirs if a plain file sits at this path.
    String[] names = file.list();
    if (names == null) {
      throw new FileSystemException("Path doesn't not denote a directory '" + file + "'");
    }
    List<ua.com.garrivik.tracker.fs.File> result = new ArrayList<ua.com.garrivik.tracker.fs.File>();
    for (String name : names) {
      File file = new File(this.file, name);
      // Only entries that are not directories are returned; subdirectories come from getFolders.
      if (!file.isDirectory()) {
        result.add(new NativeFile(file));
      }
    }
    return result;
  }

  public List<Folder> getFolders() {
    List<Folder> result = new ArrayList<Folder>();
    File[] children = file.listFiles();
    // A missing folder, or a path that is a plain file, has no subfolders.
    if (children == null) {
      return result;
    }
    for (File child : children) {
      if (child.isDirectory()) {
        result.add(getFolder(child.getName()));
      }
    }
    return result;
  }

  public ua.com.garrivik.tracker.fs.File getFile(String name) {
    mkdirs();
    return new NativeFile(new File(file, name));
  }

  public Folder getFolder(String name) {
    return new NativeFolder(new File(file, name));
  }

  public void mkdirs() {
    // mkdirs also returns false when the directory already exists, so failure is reported only if
    // the path is still absent afterwards.
    if (!file.mkdirs() && !file.exists()) {
      throw new FileSystemException("cannot create folder " + file.getAbsolutePath());
    }
  }

  private static void delete(File file) {
    // Children are removed before the directory itself, since java.io.File.delete fails on a
    // directory that is not empty.
    if (file.isDirectory()) {
      String[] names = file.list();
      for (String name : names) {
        File f = new File(file, name);
        delete(f);
      }
    }
    // Failures are ignored here; the public delete then checks that the folder is gone.
    file.delete();
  }

  public void delete() {
    delete(file);
    if (file.exists()) {
      throw new FileSystemException("cannot delete folder " + file.getAbsolutePath());
    }
  }

  public String toString() {
    return "Folder{" + file.getAbsolutePath() + "}";
  }
}
