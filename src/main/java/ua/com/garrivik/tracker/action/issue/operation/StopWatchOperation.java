/*
 * Offers removing the current user from an issue's watchers as an Operation, with a localized
 * label and a link path built from the issue's key.
 */
package ua.com.garrivik.tracker.action.issue.operation;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.issue.Operation;
import ua.com.garrivik.tracker.i18n.Resources;

public class StopWatchOperation implements Operation {
    private Issue issue;

    public StopWatchOperation(Issue issue) {
        this.issue = issue;
    }

    @Override
    public String getName() {
        return Resources.getText("issue.operation.stopWatch");
    }

    @Override
    public String getUrl() {
        return Pages.stopWatch(issue.getKey()).getPath();
     }

    @Override
    public boolean isActive() {
     // The action is active only while the current user is among the watchers. This is the exact
     // negation of WatchOperation's test, so for a given user exactly one of the two is active.
     return issue.getWatchers().contains(User.currentUser());
    }
}
