/*
 * Describes a stored attachment file with its display name, content type and declared size. save
 * copies an upload stream into the file and then wraps it; load wraps a file already on disk
 * without reading or writing it.
 */
package ua.com.garrivik.tracker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ua.com.garrivik.tracker.fs.File;
import ua.com.garrivik.tracker.util.StreamPump;

public class IssueAttachment {
	
  private String contentType;
  /**
   * The size is taken as the caller gives it, not counted from the copied bytes.
   */
  private int size;
  private String name;
  private File file;
  
  private IssueAttachment(File file, String name, String contentType, int size) {
    this.name = name;
    this.file = file;
    this.contentType = contentType;
    this.size = size;
  }
  
  public String getName() {
    return name;
  }
  
  public InputStream getInputStream() {
  	return file.openInputStream();
  }
  
  public String getContentType() {
    return contentType;
  }
  
  public int getSize() {
    return size;
  }
  
  /**
   * Name of the stored file, as opposed to the display name.
   */
  protected String getPath() {
    return file.getName();
  }
  
  protected void delete() {
  	// A missing file is skipped, so deleting twice does no harm.
  	if (file.exists()) {
  		file.delete();
  	}
  }
  
  protected static IssueAttachment save(File file, InputStream source, String name, String contentType, int size) {
  	try {
      OutputStream target = file.openOutputStream();
      // An IOException here or while opening the stream is rethrown unchecked, and no attachment
      // is returned.
      StreamPump.pumpAndClose(source, target);
      return new IssueAttachment(file, name, contentType, size);
    }
    catch (IOException e) {
    	throw new RuntimeException(e);
    }
  }
  
  protected static IssueAttachment load(File file, String name, String contentType, int size) {
  	return new IssueAttachment(file, name, contentType, size);
  }
  
}
