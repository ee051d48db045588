/*
 * Describes an action offered for an issue: its link, label and active flag.
 */
package ua.com.garrivik.tracker.action.issue;

public interface Operation {
    String getUrl();
    String getName();
    boolean isActive();
}
