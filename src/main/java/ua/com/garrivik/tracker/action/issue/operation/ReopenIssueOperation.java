/*
 * Offers reopening one issue as an Operation, with a localized label and a link path built from
 * the issue's key.
 */
package ua.com.garrivik.tracker.action.issue.operation;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.issue.Operation;
import ua.com.garrivik.tracker.i18n.Resources;

public class ReopenIssueOperation implements Operation {
    private Issue issue;

    public ReopenIssueOperation(Issue issue) {
        this.issue = issue;
    }

    @Override
    public String getName() {
        return Resources.getText("issue.operation.reopen");
    }

    @Override
    public String getUrl() {
        return Pages.reopenIssue(issue.getKey()).getPath();
    }

    @Override
    public boolean isActive() {
       // Only the project's workflow decides, from the issue's current state; unlike closing, no
       // project permission is checked.
       return issue.getProject().getWorkflow().canBeReopened(issue);
    }
}
