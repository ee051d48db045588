/*
 * Checked exception signalling a request body over the upload size cap, wrapping the cause.
 */
package lime.upload;

public class UploadLimitExceededException extends Exception {
    public UploadLimitExceededException(Throwable cause) {
        super(cause);
    }
}
