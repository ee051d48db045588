/*
 * Serves the issue page and the small actions posted from it: commenting, deleting comments,
 * workflow start and stop, assigning to the current user, watching and logging work. Every action
 * method first looks up the issue by issueKey and returns NoSuchIssue if it is absent. It then
 * changes the issue, usually stores it, sometimes records an IssueEvent, and redirects back to the
 * issue page. Validation problems are collected in messages, and the page is shown again instead
 * of redirecting.
 */
package ua.com.garrivik.tracker.action.issue;

import lime.NamespacePath;

import ua.com.garrivik.tracker.Comment;
import ua.com.garrivik.tracker.DateFormat;
import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.Workflow;
import ua.com.garrivik.tracker.action.NoSuchIssue;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.events.IssueEvent;
import ua.com.garrivik.tracker.ui.Message;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.util.Strings;
import ua.com.garrivik.tracker.worklog.Period;
import ua.com.garrivik.tracker.worklog.WorkLogItem;

@NamespacePath("/tracker")
public class ViewIssueAction {
    private final Tracker tracker;

    public String issueKey;
    public String commentKey;
    public String comment;

    public ViewIssueAction(Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Holds the validation messages gathered by comment and logWork; when any are present the view
     * is rendered again rather than redirected, so the messages can be shown.
     */
    public Messages messages = new Messages();
    public String period;
    public String begin;
    public String workLogItemKey;

    public Object display() {
        // Keys are normalized to upper case, so abc-12 becomes ABC-12, and the normalized key is
        // kept for the later lookups.
        issueKey = issueKey.toUpperCase();
        if (tracker.getIssue(issueKey) == null) {
            return new NoSuchIssue(issueKey);
        }
        return "issue/viewIssue";
    }

    public IssueView getIssue() {
        return IssueView.wrap(tracker.getIssue(issueKey));
    }

    public boolean canDelete(Comment comment) {
        // Only the comment's author may delete it.
        return User.currentUser().equals(comment.getAuthor());
    }

    public Object comment() {
        Issue issue = tracker.getIssue(issueKey);
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }

        // A blank comment adds a message, and the non-empty messages then send the user back to
        // the view page without saving.
        if (Strings.isBlank(comment)) {
            messages.addMessage("issue.comment.text.required");
        }

        if (!messages.isEmpty()) {
            return "issue/viewIssue";
        }

        Comment c = new Comment(User.currentUser(), comment);
        issue.addComment(c);
        issue.store();
        tracker.addEvent(new IssueEvent(issue, "notification.commented", c));

        return Pages.viewIssue(issueKey);
    }

    public Object deleteComment() {
        Issue issue = tracker.getIssue(issueKey);
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }
        if (!canDelete(issue.getComment(commentKey))) {
            return new Message("no.permissions");
        }
        // Text and posting date are read before deletion, because the event details need them
        // after the comment is gone; the details read like "text ( date )", with the date in the
        // current user's format.
        String commentText = issue.getComment(commentKey).getText();
        DateFormat dateFormat = User.currentUser().getDateFormat();
        String commentDate = dateFormat.formatDateTime(issue.getComment(commentKey).getPostedDate());

        issue.deleteComment(commentKey);
        issue.store();

        IssueEvent event = new IssueEvent(issue, "notification.deleteComment");
        event.setDetails(commentText + " ( " + commentDate + " )");
        tracker.addEvent(event);

        return Pages.viewIssue(issueKey);
    }

    public Object stop() {
        Issue issue = tracker.getIssue(issueKey);
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }
        Workflow workflow = issue.getProject().getWorkflow();
        workflow.stop(issue);
        tracker.addEvent(new IssueEvent(issue, "notification.stopped"));
        return Pages.viewIssue(issueKey);
    }

    public Object start() {
        Issue issue = tracker.getIssue(issueKey);
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }
        // start assigns the issue to the current user first, so two events are recorded in order:
        // assigned, then started.
        issue.setAssignee(User.currentUser());
        tracker.addEvent(new IssueEvent(issue, "notification.assigned"));
        Workflow workflow = issue.getProject().getWorkflow();
        workflow.start(issue);
        tracker.addEvent(new IssueEvent(issue, "notification.started"));

        return Pages.viewIssue(issueKey);
    }

    public Object assignToMe() {
        Issue issue = tracker.getIssue(issueKey);
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }
        issue.setAssignee(User.currentUser());
        issue.store();
        tracker.addEvent(new IssueEvent(issue, "notification.assigned"));

        return Pages.viewIssue(issueKey);
    }

    public Object watch() {
        Issue issue = tracker.getIssue(issueKey);
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }
        // Watching and unwatching change only the watcher set and record no event.
        issue.getWatchers().add(User.currentUser());
        issue.store();

        return Pages.viewIssue(issueKey);
    }

    public Object stopWatch() {
        Issue issue = tracker.getIssue(issueKey);
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }
        issue.getWatchers().remove(User.currentUser());
        issue.store();


        return Pages.viewIssue(issueKey);
    }

    public Object logWork() {
        Issue issue = tracker.getIssue(issueKey);
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }

        // Both inputs are checked before returning, so a bad date and a bad period each add their
        // own message.
        if (!User.currentUser().getDateFormat().isValidDate(begin)) {
            messages.addMessage("issue.workLog.begin.format");
        }

        if (Strings.isBlank(period) || Period.fromLocalString(period) == null) {
            messages.addMessage("issue.workLog.period.format");
        }

        if (!messages.isEmpty()) {
            // Returning display() re-renders the issue page with the messages and also checks
            // again that the issue exists.
            return display();
        }

        // Each new item holds the begin date parsed in the current user's format, the parsed
        // period, and the current user as owner, which WorkLogItemView later uses to decide who
        // may delete it.
        WorkLogItem item = new WorkLogItem();
        item.setBegin(User.currentUser().getDateFormat().parseDate(begin));
        item.setPeriod(Period.fromLocalString(period));
        item.setUser(User.currentUser());

        issue.getWorkLog().add(item);
        issue.store();

        return Pages.viewIssue(issueKey);
    }

    public Object deleteWorkLog() {
        Issue issue = tracker.getIssue(issueKey);
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }

        // The item is removed by its key.
        issue.getWorkLog().remove(workLogItemKey);
        issue.store();

        return Pages.viewIssue(issueKey);
    }

}
