/*
 * An unchecked exception for file-system failures, made from a message or wrapping a cause.
 */
package ua.com.garrivik.tracker.fs;

public class FileSystemException extends RuntimeException {

    public FileSystemException(String message) {
        super(message);
    }

    public FileSystemException(Throwable cause) {
        super(cause);
    }
}
