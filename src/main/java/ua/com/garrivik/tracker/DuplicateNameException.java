/*
 * Unchecked exception for a name clash, so callers need not declare it.
 */
package ua.com.garrivik.tracker;

public class DuplicateNameException extends RuntimeException {
  
  public DuplicateNameException() {
  }

  public DuplicateNameException(String message) {
    super(message);
  }
}
