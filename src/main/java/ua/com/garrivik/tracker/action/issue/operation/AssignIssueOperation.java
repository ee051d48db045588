/*
 * Offers the assign-issue action for one issue as an Operation. The label is a localized text
 * looked up by resource key, and the link path is built from the issue's key. Whether the action
 * is available depends only on the project's permission to assign issues.
 */
package ua.com.garrivik.tracker.action.issue.operation;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.issue.Operation;
import ua.com.garrivik.tracker.i18n.Resources;

public class AssignIssueOperation implements Operation {
    private Issue issue;

    public AssignIssueOperation(Issue issue) {
        this.issue = issue;
    }

    @Override
    public String getName() {
        return Resources.getText("issue.operation.assignIssue");
    }

    @Override
    public String getUrl() {
        return Pages.assignIssue(issue.getKey()).getPath();
    }

    @Override
    public boolean isActive() {
        return issue.getProject().getPermissions().canAssignIssue();
    }
}
