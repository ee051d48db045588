/*
 * Offers stopping progress on one issue as an Operation, with a localized label and a link path
 * built from the issue's key.
 */
package ua.com.garrivik.tracker.action.issue.operation;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.issue.Operation;
import ua.com.garrivik.tracker.i18n.Resources;

public class StopIssueOperation implements Operation {
    private Issue issue;

    public StopIssueOperation(Issue issue) {
        this.issue = issue;
    }

    @Override
    public String getName() {
        return Resources.getText("issue.operation.stop");
    }

    @Override
    public String getUrl() {
        return Pages.stopProgress(issue.getKey()).getPath();
    }

    @Override
    public boolean isActive() {
        // Two conditions must hold: the workflow must allow stopping, and the current user must be
        // the assignee, so only the person working on the issue sees the action. An issue with no
        // assignee never matches.
        return issue.getProject().getWorkflow().canBeStopped(issue) && User.currentUser().equals(issue.getAssignee());
    }
}
