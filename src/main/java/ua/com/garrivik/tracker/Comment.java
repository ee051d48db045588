/*
 * Holds one issue comment with its author, text, storage key and posting time; only the author can
 * be changed after construction.
 */
package ua.com.garrivik.tracker;

import java.util.Date;

import ua.com.garrivik.tracker.storage.Keys;

public class Comment {
	
  private User author;
  private final String text;
  private final String key;
  private final Date postedDate;
    
  /**
   * Draws a fresh key from Keys and stamps the current time, so this is for new comments; loaded
   * ones use the other constructor.
   */
  public Comment(User author, String text) {
    this(Keys.getNextKey(), author, text, new Date());
  }
  
  public Comment(String key, User author, String text, Date posted) {
    this.author = author;
    this.text = text;
    this.key = key;
    this.postedDate=posted;
  }
  
  public User getAuthor() {
    return author;
  }
  
  public void setAuthor(User author) {
    this.author = author;
  }
  
  public String getText() {
    return text;
  }
  
  public String getKey() {
    return key;
  }
  
  public Date getPostedDate() {
    return postedDate;
  }
  
}
