/*
 * Shows and processes the close-issue form. display preselects the issue's resolution, or the
 * project's default when none is set. It also preselects the assignee's login, or the NONE option
 * when the issue is unassigned. process checks the close permission, applies the chosen assignee
 * and resolution and adds an optional comment. It then lets the project's Workflow close the
 * issue, stores it and records a "closed" event that carries that comment.
 */
package ua.com.garrivik.tracker.action.issue;

import java.util.List;

import lime.NamespacePath;

import ua.com.garrivik.tracker.Comment;
import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.Workflow;
import ua.com.garrivik.tracker.action.NoSuchIssue;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.SelectOptions;
import ua.com.garrivik.tracker.events.IssueEvent;
import ua.com.garrivik.tracker.ui.Message;
import ua.com.garrivik.tracker.ui.SelectOption;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath("/tracker")
public class CloseIssueAction {
    private final Tracker tracker;

    public String issueKey;
    public String resolution;
    public String assignee;
    public String comment;

    public CloseIssueAction(Tracker tracker) {
        this.tracker = tracker;
    }

    public String display() {
        Issue issue = getIssue();
        if (issue.getResolution() == null) {
            // Resolution codes travel as strings in the form, so the int code is joined to an
            // empty string; for example 3 becomes "3".
            resolution = "" + issue.getProject().getDefaultResolution().getCode();
        } else {
            resolution = "" + issue.getResolution().getCode();
        }
        if (issue.getAssignee() != null) {
            assignee = issue.getAssignee().getLogin();
        } else {
            assignee = SelectOption.NONE_OPTION.value;
        }
        return "issue/closeIssue";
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

    public Object process() {
        Issue issue = getIssue();
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }
        if (!issue.getProject().getPermissions().canCloseIssue()) {
            // Without permission a message is returned and the issue is left untouched.
            return new Message("no.permissions");
        }
        issue.setAssignee(tracker.getUser(assignee));
        // resolution must parse as an int, or Integer.parseInt throws NumberFormatException.
        issue.setResolution(issue.getProject().getResolution(Integer.parseInt(resolution)));
        // Stays null when no comment is entered and is passed to the event as null.
        Comment c = null;
        if (!Strings.isBlank(comment)) {
            c = new Comment(User.currentUser(), comment);
            issue.addComment(c);
        }
        Workflow workflow = issue.getProject().getWorkflow();
        // The workflow closes the issue before store, so the saved issue includes that change.
        workflow.close(issue);
        issue.store();

        tracker.addEvent(new IssueEvent(issue, "notification.closed", c));

        return Pages.viewIssue(issueKey);
    }
}
