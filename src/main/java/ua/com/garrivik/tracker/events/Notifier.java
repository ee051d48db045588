/*
 * Listener that turns each issue event into notification emails and queues them; other events are
 * ignored.
 */
package ua.com.garrivik.tracker.events;

import ua.com.garrivik.tracker.Comment;
import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.Tracker;

public class Notifier implements TrackerEventListener {

    /* (non-Javadoc)
     * @see ua.com.garrivik.tracker.events.TrackerEventListener#event(ua.com.garrivik.tracker.events.Event)
     */
    public void event(Event event) {
        if (event instanceof IssueEvent) {
            IssueEvent issueEvent = (IssueEvent) event;
            Issue issue = issueEvent.getIssue();
            if (issue == null) {
                // Events rebuilt from storage carry only the issue key, so the issue is looked up
                // by that key.
                issue = Tracker.instance().getIssue(issueEvent.getIssueKey());
            }
            Comment comment;
            if (issue != null) {
                // The comment is resolved through the issue so that its text can open the email
                // body.
                comment = issue.getComment(issueEvent.getCommentKey());
            } else {
                comment = null;
            }
            IssueNotification notification = new IssueNotification(issue, issueEvent.getAction(), issueEvent.getUpdatedFields(), comment);
            MailerDeamon.add(notification.createEmails());
        }
    }

}
