/*
 * Offers assigning one issue to the current user as an Operation, with a localized label and a
 * link path built from the issue's key.
 */
package ua.com.garrivik.tracker.action.issue.operation;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.issue.Operation;
import ua.com.garrivik.tracker.i18n.Resources;

public class AssignToMeOperation implements Operation {
    private Issue issue;

    public AssignToMeOperation(Issue issue) {
        this.issue = issue;
    }

    @Override
    public String getName() {
        return Resources.getText("issue.operation.assignToMe");
    }

    @Override
    public String getUrl() {
        return Pages.assignToMe(issue.getKey()).getPath();
    }

    @Override
    public boolean isActive() {
        // The action is hidden when the current user already is the assignee, since assigning
        // again would change nothing. Otherwise it also needs the project's assign permission. For
        // an issue with no assignee, equals against null is false, so only the permission decides.
        return !User.currentUser().equals(issue.getAssignee()) && issue.getProject().getPermissions().canAssignIssue();
    }
}
