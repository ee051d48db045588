/*
 * Offers closing one issue as an Operation, with a localized label and a link path built from the
 * issue's key.
 */
package ua.com.garrivik.tracker.action.issue.operation;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.issue.Operation;
import ua.com.garrivik.tracker.i18n.Resources;

public class CloseIssueOperation implements Operation {
    private Issue issue;

    public CloseIssueOperation(Issue issue) {
        this.issue = issue;
    }

    @Override
    public String getName() {
        return Resources.getText("issue.operation.close");
    }

    @Override
    public String getUrl() {
        return Pages.closeIssue(issue.getKey()).getPath();
    }

    @Override
    public boolean isActive() {
        // Both conditions must hold: the workflow must allow closing from the issue's current
        // state, and the project must grant the close permission. The workflow check runs first
        // and short-circuits the permission lookup.
        return issue.getProject().getWorkflow().canBeClosed(issue) && issue.getProject().getPermissions().canCloseIssue();
    }
}
