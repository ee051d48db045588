/*
 * Offers attaching a file to one issue as an Operation, with a localized label and a link path
 * built from the issue's key.
 */
package ua.com.garrivik.tracker.action.issue.operation;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.issue.Operation;
import ua.com.garrivik.tracker.i18n.Resources;

public class AttachToIssueOperation implements Operation {
    private Issue issue;

    public AttachToIssueOperation(Issue issue) {
        this.issue = issue;
    }

    @Override
    public String getName() {
        return Resources.getText("issue.operation.attachFile");
    }

    @Override
    public String getUrl() {
        return Pages.attachToIssue(issue.getKey()).getPath();
    }

    @Override
    public boolean isActive() {
        // The action is always offered: neither the workflow state nor any project permission is
        // checked.
        return true;
    }
}
