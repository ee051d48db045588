/*
 * Offers starting progress on one issue as an Operation, with a localized label and a link path
 * built from the issue's key.
 */
package ua.com.garrivik.tracker.action.issue.operation;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.issue.Operation;
import ua.com.garrivik.tracker.i18n.Resources;

public class StartIssueOperation implements Operation {
    private Issue issue;

    public StartIssueOperation(Issue issue) {
        this.issue = issue;
    }

    @Override
    public String getName() {
        return Resources.getText("issue.operation.start");
    }

    @Override
    public String getUrl() {
        return Pages.startProgress(issue.getKey()).getPath();
    }

    @Override
    public boolean isActive() {
        // Only the workflow decides whether the issue can be started from its current state; no
        // permission or assignee check is made.
        return issue.getProject().getWorkflow().canBeStarted(issue);
    }
}
