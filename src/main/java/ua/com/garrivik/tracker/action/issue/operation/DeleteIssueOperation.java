/*
 * Offers deleting one issue as an Operation, with a localized label and a link path built from the
 * issue's key.
 */
package ua.com.garrivik.tracker.action.issue.operation;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.issue.Operation;
import ua.com.garrivik.tracker.i18n.Resources;

public class DeleteIssueOperation implements Operation {
    private Issue issue;

    public DeleteIssueOperation(Issue issue) {
        this.issue = issue;
    }

    @Override
    public String getName() {
        return Resources.getText("issue.operation.delete");
    }


    @Override
    public String getUrl() {
        return Pages.deleteIssue(issue.getKey()).getPath();
    }

    @Override
    public boolean isActive() {
       // Availability rests only on the project's delete permission, whatever the issue's workflow
       // state.
       return issue.getProject().getPermissions().canDeleteIssue();
    }
}
