/*
 * Drives the resolve-issue form. display pre-fills the resolution and assignee and names the form
 * view, and the option getters supply the choices. process then applies the submitted values, lets
 * the project workflow resolve the issue, stores it and records an event.
 */
package ua.com.garrivik.tracker.action.issue;

import java.util.List;

import lime.NamespacePath;
import lime.outcome.Redirect;

import ua.com.garrivik.tracker.Comment;
import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.Workflow;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.SelectOptions;
import ua.com.garrivik.tracker.events.IssueEvent;
import ua.com.garrivik.tracker.ui.SelectOption;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath("/tracker")
public class ResolveIssueAction {
    private final Tracker tracker;

    public String issueKey;
    public String resolution;
    public String assignee;
    public String comment;

    public ResolveIssueAction(Tracker tracker) {
        this.tracker = tracker;
    }

    public String display() {
        Issue issue = getIssue();
        // The default resolution's numeric code is kept as a string, so code 1 becomes "1", the
        // form that process parses back.
        resolution = "" + issue.getProject().getDefaultResolution().getCode();
        if (issue.getAssignee() != null) {
            assignee = issue.getAssignee().getLogin();
        } else {
            // With no current assignee, the NONE option is preselected.
            assignee = SelectOption.NONE_OPTION.value;
        }
        return "issue/resolveIssue";
    }

    public Issue getIssue() {
        return tracker.getIssue(issueKey);
    }

    public List<SelectOption> getResolutionOptions() {
        return SelectOptions.resolution(getIssue().getProject().getResolutions());
    }

    public List<SelectOption> getAssigneeOptions() {
        return SelectOptions.user(tracker.getUsers(), true);
    }

    public Redirect process() {
        Issue issue = getIssue();
        issue.setAssignee(tracker.getUser(assignee));
        // resolution must hold a decimal integer; any other text makes parseInt throw
        // NumberFormatException before anything is stored.
        issue.setResolution(issue.getProject().getResolution(Integer.parseInt(resolution)));
        Comment c = null;
        // A blank comment is skipped, and the event below then carries a null comment.
        if (!Strings.isBlank(comment)) {
            c = new Comment(User.currentUser(), comment);
            issue.addComment(c);
        }

        Workflow workflow = issue.getProject().getWorkflow();
        workflow.resolve(issue);
        // Storing comes after the workflow step, so the resolved state is saved together with the
        // new assignee, resolution and comment.
        issue.store();
        tracker.addEvent(new IssueEvent(issue, "notification.resolved", c));
        return Pages.viewIssue(issueKey);
    }
}
