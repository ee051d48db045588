/*
 * Offers resolving one issue as an Operation, with a localized label and a link path built from
 * the issue's key.
 */
package ua.com.garrivik.tracker.action.issue.operation;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.issue.Operation;
import ua.com.garrivik.tracker.i18n.Resources;

public class ResolveIssueOperation implements Operation {
    private Issue issue;

    public ResolveIssueOperation(Issue issue) {
        this.issue = issue;
    }

    @Override
    public String getName() {
        return Resources.getText("issue.operation.resolve");
    }

    @Override
    public String getUrl() {
        return Pages.resolveIssue(issue.getKey()).getPath();
    }

    @Override
    public boolean isActive() {
        // Only the project's workflow decides, from the issue's current state; no permission or
        // assignee check is made.
        return issue.getProject().getWorkflow().canBeResolved(issue);
    }
}
