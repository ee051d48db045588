/*
 * Shows and submits the assign-issue form. assignIssueForm looks up the issue and preselects its
 * current assignee's login. assign reads the issue again and checks the project's assign
 * permission and the chosen user. It then sets the assignee, adds an optional comment, stores the
 * issue and records an "assigned" event before going to the issue page. The public fields hold the
 * submitted values that both methods read.
 */
package ua.com.garrivik.tracker.action.issue;

import java.util.List;

import lime.NamespacePath;
import lime.outcome.Redirect;

import ua.com.garrivik.tracker.Comment;
import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.ErrorAction;
import ua.com.garrivik.tracker.action.NoSuchIssue;
import ua.com.garrivik.tracker.action.NoSuchUser;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.SelectOptions;
import ua.com.garrivik.tracker.events.IssueEvent;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.ui.SelectOption;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath("/tracker")
public class AssignIssueAction {
    private Tracker tracker;

    public String issueKey;
    public String comment;
    public String assignee;
    public Messages messages = new Messages();

    public AssignIssueAction(Tracker tracker) {
        this.tracker = tracker;
    }

    public Object assignIssueForm() {
        Issue issue = tracker.getIssue(issueKey);
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }
        // For an unassigned issue the assignee field keeps whatever value it already had.
        if (issue.getAssignee() != null) {
            assignee = issue.getAssignee().getLogin();
        }
        return "issue/assignIssue";
    }

    public Object assign() {
        Issue issue = tracker.getIssue(issueKey);
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }
        if (!issue.getProject().getPermissions().canAssignIssue()) {
            return new Redirect(ErrorAction.class, "noPermissions");
        }

        // The local variable shadows the field, so the submitted login must be read through
        // this.assignee.
        User assignee = tracker.getUser(this.assignee);
        if (assignee == null) {
            return new NoSuchUser(this.assignee);
        }
        issue.setAssignee(assignee);

        if (!Strings.isBlank(comment)) {
            issue.addComment(new Comment(User.currentUser(), comment));
        }

        // The issue is stored before the event is queued. A failed permission or user check
        // returns earlier and leaves the issue unchanged.
        issue.store();
        tracker.addEvent(new IssueEvent(issue, "notification.assigned"));
        return Pages.viewIssue(issueKey);
    }

    public List<SelectOption> getAssigneeOptions() {
        return SelectOptions.user(tracker.getUsers(), false);
    }
}
