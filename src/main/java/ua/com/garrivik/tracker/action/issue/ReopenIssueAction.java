/*
 * Handles reopening one issue. process looks the issue up by issueKey, has its project's workflow
 * reopen it, records a reopened event and redirects to the issue page.
 */
package ua.com.garrivik.tracker.action.issue;

import lime.NamespacePath;
import lime.outcome.Redirect;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.Workflow;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.events.IssueEvent;

@NamespacePath("/tracker")
public class ReopenIssueAction {
    private final Tracker tracker;
    
    /**
     * Must name an existing issue before process runs, because the looked-up issue is used
     * directly.
     */
    public String issueKey;

    public ReopenIssueAction(Tracker tracker) {
        this.tracker = tracker;
    }

    public Redirect process() {
        Issue issue = tracker.getIssue(issueKey);
        Workflow workflow = issue.getProject().getWorkflow();
        workflow.reopen(issue);
        tracker.addEvent(new IssueEvent(issue, "notification.reopened"));
        return Pages.viewIssue(issueKey);
    }
}
