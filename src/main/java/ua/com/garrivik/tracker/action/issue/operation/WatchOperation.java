/*
 * Offers adding the current user to an issue's watchers as an Operation, with a localized label
 * and a link path built from the issue's key.
 */
package ua.com.garrivik.tracker.action.issue.operation;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.issue.Operation;
import ua.com.garrivik.tracker.i18n.Resources;

public class WatchOperation implements Operation {
    private Issue issue;

    public WatchOperation(Issue issue) {
        this.issue = issue;
    }

    @Override
    public String getName() {
        return Resources.getText("issue.operation.watch");
    }

    @Override
    public String getUrl() {
        return Pages.watch(issue.getKey()).getPath();
    }

    @Override
    public boolean isActive() {
    // The action is active only while the current user is not yet a watcher. This mirrors
    // StopWatchOperation, so the two never show together.
    return !issue.getWatchers().contains(User.currentUser());
    }
}
