/*
 * A checked exception whose message is the raw key text that IssueKey rejected.
 */
package ua.com.garrivik.tracker.util;

public class InvalidIssueKeyException extends Exception {
    public InvalidIssueKeyException(String message) {
        super(message);
    }
}
