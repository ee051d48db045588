/*
 * Deletes an issue after checking that it exists and that its project allows deletion, then
 * records a "deleted" event and sends the user to the issue list.
 */
package ua.com.garrivik.tracker.action.issue;

import lime.NamespacePath;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.action.NoSuchIssue;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.events.IssueEvent;
import ua.com.garrivik.tracker.ui.Message;

@NamespacePath("/tracker")
public class DeleteIssueAction {
    private final Tracker tracker;
    public String issueKey;

    public DeleteIssueAction(Tracker tracker) {
        this.tracker = tracker;
    }

    public Object process() {
        Issue issue = tracker.getIssue(issueKey);
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }
        if (!issue.getProject().getPermissions().canDeleteIssue()) {
            return new Message("no.permissions");
        }

        Project project = issue.getProject();
        project.deleteIssue(issue);

        // The event is built from the issue object obtained before deletion.
        tracker.addEvent(new IssueEvent(issue, "notification.deleted"));
        return Pages.browseIssues();
    }
}
