/*
 * Renders one issue change as a plain-text email for each interested user. createEmails picks the
 * recipients and wraps this same notification in one NotificationEmail per user. Later, on the
 * mailer thread, getMessage builds the message for a single sender and recipient. The body is the
 * optional comment text, then a block of issue attributes where changed fields also show their old
 * value, then the configured signature. Labels and subject come from localized resources, so they
 * use whatever locale is set when getMessage runs.
 */
package ua.com.garrivik.tracker.events;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import ua.com.garrivik.tracker.Comment;
import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.i18n.Resources;

class IssueNotification implements Notification {
    private final Issue issue;
    private final String action;
    /**
     * Change list from the event. Only the names checked in appendIssueInfo add a "was" note;
     * changes to other fields are ignored.
     */
    private final List<UpdatedField> fields;
    /**
     * Optional; when present, its text opens the body.
     */
    private final Comment comment;

    public IssueNotification(Issue issue, String action) {
        // Used when nothing changed: an empty list gives no "was" notes, and there is no comment.
        this(issue, action, new ArrayList<UpdatedField>(), null);
    }

    public IssueNotification(Issue issue, String action, List<UpdatedField> fields, Comment comment) {
        this.issue = issue;
        this.action = action;
        this.fields = fields;
        this.comment = comment;
    }

    /* (non-Javadoc)
     * @see ua.com.garrivik.tracker.events.Notification#getMessage(ua.com.garrivik.tracker.User, ua.com.garrivik.tracker.User, javax.mail.Session, java.lang.String, java.lang.String, java.lang.String)
     */
    public MimeMessage getMessage(User from, User to, Session mailSession, String fromEmail, String signature, String trackerUrl) throws MessagingException {
        // The display name is the sender's name, while the address is the configured from email.
        // Replies therefore go to the tracker address. The name is quoted and encoded as needed.
        InternetAddress sender;
        try {
            sender = new InternetAddress(fromEmail, from.getName() + " (Clarity)");
        } catch (UnsupportedEncodingException e) {
            // Wrapped so that callers only have to handle MessagingException, which the interface
            // declares.
            throw new MessagingException(e.getMessage(), e);
        }
        String subject = getSubject(issue, from, action);
        StringBuffer text = new StringBuffer();
        // The comment text goes first, followed by a separator line, so readers see the new
        // comment before the issue details.
        if (comment != null) {
            text.append(comment.getText());
            text.append("\n --- \n");
        }
        appendIssueInfo(text, issue, trackerUrl, fields);
        // The signature is appended as is, right after the final newline written by
        // appendIssueInfo.
        text.append(signature);

        MimeMessage message = new MimeMessage(mailSession);
        message.setSubject(subject);
        message.setText(text.toString());
        message.setFrom(sender);
        // One recipient per message, using the user's stored email address.
        message.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(to.getEmail()));
        return message;
    }

    /**
     * Subject pattern: the tag, then the action's resource text given the user name and the
     * localized word for issue, then the key in parentheses and the summary. For example, key
     * ABC-1 with summary Crash ends in "(ABC-1) Crash".
     */
    static String getSubject(Issue issue, User user, String action) {
        StringBuffer sb = new StringBuffer();
        sb.append("[Clarity] ");
        sb.append(Resources.getText(action, user.getName(), Resources.getText("event.issue")));
        sb.append(" (");
        sb.append(issue.getKey());
        sb.append(") ");
        sb.append(issue.getSummary());
        return sb.toString();
    }

    static void appendIssueInfo(StringBuffer buffer, Issue issue, String trackerUrl, List<UpdatedField> fieldsList) {
        // Lookup by field name for the checks below; if a name occurs twice, the later change
        // wins.
        Map<String, UpdatedField> fields = getFieldMap(fieldsList);
        buffer.append(Resources.getText("notification.summary"));
        buffer.append(' ');
        buffer.append(issue.getSummary());
        // Each attribute line prints the current value. When that field's name is in the change
        // list, " (was old)" follows; for example, a priority change from Low to High reads
        // "<priority label> High (<was label> Low)".
        if (fields.containsKey("summary")) {
            buffer.append(" (" + Resources.getText("notification.was") + " ");
            buffer.append(fields.get("summary").getOldValue());
            buffer.append(")");
        }
        buffer.append("\n" + Resources.getText("notification.key"));
        buffer.append(' ');
        buffer.append(issue.getKey());
        buffer.append("\n" + Resources.getText("notification.project"));
        buffer.append(' ');
        buffer.append(issue.getProject().getName());
        buffer.append("\n" + Resources.getText("notification.url"));
        buffer.append(' ');
        buffer.append(trackerUrl + Pages.viewIssue(issue.getKey()));
        buffer.append("\n" + Resources.getText("notification.type"));
        buffer.append(' ');
        buffer.append(issue.getType().localizedName());
        if (fields.containsKey("type")) {
            String oldType = fields.get("type").getOldValue();
            buffer.append(" (" + Resources.getText("notification.was") + " ");
            buffer.append(oldType);
            buffer.append(")");
        }
        buffer.append("\n" + Resources.getText("notification.status"));
        buffer.append(' ');
        // Status is printed as its lower-cased name, not a localized one. It gets no "was" note
        // and is followed by an empty line.
        buffer.append(issue.getStatus().toString().toLowerCase());
        buffer.append("\n");
        buffer.append("\n" + Resources.getText("notification.priority"));
        buffer.append(' ');
        buffer.append(issue.getPriority().localizedName());
        if (fields.containsKey("priority")) {
            String oldPriority = fields.get("priority").getOldValue();
            buffer.append(" (" + Resources.getText("notification.was") + " ");
            buffer.append(oldPriority);
            buffer.append(")");
        }
        buffer.append("\n" + Resources.getText("notification.affects"));
        buffer.append(' ');
        // A missing affects or fix version prints the "unknown" text, and so does a null old value
        // for either.
        if ((issue.getAffects() != null)) {
            buffer.append(issue.getAffects().getName());
        } else {
            buffer.append(Resources.getText("notification.unknown"));
        }
        if (fields.containsKey("affects")) {
            String oldAffects = fields.get("affects").getOldValue();
            buffer.append(" (" + Resources.getText("notification.was") + " ");
            if (oldAffects == null) {
                buffer.append(Resources.getText("notification.unknown"));
            } else {
                buffer.append(oldAffects);
            }
            buffer.append(")");
        }
        buffer.append("\n" + Resources.getText("notification.fix"));
        buffer.append(' ');
        if (issue.getFix() != null) {
            buffer.append(issue.getFix().getName());
        } else {
            buffer.append(Resources.getText("notification.unknown"));
        }
        if (fields.containsKey("fix")) {
            String oldFix = fields.get("fix").getOldValue();
            buffer.append(" (" + Resources.getText("notification.was") + " ");
            if (oldFix == null) {
                buffer.append(Resources.getText("notification.unknown"));
            } else {
                buffer.append(oldFix);
            }
            buffer.append(")");
        }
        // Reporter, assignee, estimate and resolution lines appear only when the issue currently
        // has a value. A change that cleared one of them therefore shows neither a line nor the
        // old value.
        if (issue.getReporter() != null) {
            buffer.append("\n" + Resources.getText("notification.reporter"));
            buffer.append(' ');
            buffer.append(issue.getReporter().getName());
            if (fields.get("reporter") != null) {
                String oldReporter = fields.get("reporter").getOldValue();
                buffer.append(" (" + Resources.getText("notification.was") + " ");
                // A null old value prints "unspecified" for reporter, estimate and resolution, but
                // "unassigned" for assignee.
                if (oldReporter == null) {
                    buffer.append(Resources.getText("notification.unspecified"));
                } else {
                    buffer.append(oldReporter);
                }
                buffer.append(")");
            }
        }
        if (issue.getAssignee() != null) {
            buffer.append("\n" + Resources.getText("notification.assignee"));
            buffer.append(' ');
            buffer.append(issue.getAssignee().getName());
            if (fields.get("assignee") != null) {
                String oldAssignee = fields.get("assignee").getOldValue();
                buffer.append(" (" + Resources.getText("notification.was") + " ");
                if (oldAssignee == null) {
                    buffer.append(Resources.getText("notification.unassigned"));
                } else {
                    buffer.append(oldAssignee);
                }
                buffer.append(")");
            }
        }
        if (issue.getEstimate() != null) {
            buffer.append("\n" + Resources.getText("notification.estimate"));
            buffer.append(' ');
            buffer.append(issue.getEstimate().toLocalString());    
            if (fields.get("estimate") != null) {
                String oldEstimate = fields.get("estimate").getOldValue();
                buffer.append(" (" + Resources.getText("notification.was") + " ");
                if (oldEstimate == null) {
                    buffer.append(Resources.getText("notification.unspecified"));
                } else {
                    buffer.append(oldEstimate);
                }
                buffer.append(")");
            }
            
        }
        if (issue.getResolution() != null) {
            buffer.append("\n" + Resources.getText("notification.resolution"));
            buffer.append(' ');
            buffer.append(issue.getResolution().getName());
            if (fields.get("resolution") != null) {
                String oldResolution = fields.get("resolution").getOldValue();
                buffer.append(" (" + Resources.getText("notification.was") + " ");
                if (oldResolution == null) {
                    buffer.append(Resources.getText("notification.unspecified"));
                } else {
                    buffer.append(oldResolution);
                }
                buffer.append(")");
            }
            
        }
        // A blank gap separates the attributes from the description.
        buffer.append("\n\n");
        if (issue.getDescription() != null) {
            buffer.append('\n');
            buffer.append(issue.getDescription());
        }
        // The old description is shown even when the current one is null.
        if (fields.containsKey("description")) {
            buffer.append("\n");
            buffer.append(Resources.getText("notification.was"));
            buffer.append(":\n");
            buffer.append(fields.get("description").getOldValue());
        }
        buffer.append('\n');
    }

    /**
     * Builds the name lookup used by appendIssueInfo from the change list.
     */
    private static Map<String, UpdatedField> getFieldMap(List<UpdatedField> fields) {
        Map<String, UpdatedField> result = new HashMap<String, UpdatedField>();
        for (UpdatedField field : fields) {
            result.put(field.getName(), field);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see ua.com.garrivik.tracker.events.Notification#createEmails()
     */
    public List<? extends Email> createEmails() {
        List<NotificationEmail> result = new ArrayList<NotificationEmail>();
        // Watchers are always included, even the user who made the change. Copying into a set
        // removes duplicates when a user holds several roles, according to User's equals and
        // hashCode.
        Set<User> users = new HashSet<User>(issue.getWatchers());
        // Assignee, reporter and the project's default assignee are added unless they are the
        // current user. In that case they are added only if that user's preferences ask for mail
        // about their own changes.
        if (issue.getAssignee() != null && (!issue.getAssignee().equals(User.currentUser()) || User.currentUser().getPreferences().isEmailMyChangesToMe())) {
            users.add(issue.getAssignee());
        }
        if (issue.getReporter() != null && (!issue.getReporter().equals(User.currentUser()) || User.currentUser().getPreferences().isEmailMyChangesToMe())) {
            users.add(issue.getReporter());
        }
        if (issue.getProject().getDefaultAssignee() != null && (!issue.getProject().getDefaultAssignee().equals(User.currentUser()) || User.currentUser().getPreferences().isEmailMyChangesToMe())) {
            users.add(issue.getProject().getDefaultAssignee());
        }
        for (User user : users) {
            // The current user is fixed as the sender now, because the message is built later,
            // when the mailer takes the email from the queue.
            result.add(new NotificationEmail(this, User.currentUser(), user));
        }
        return result;
    }
}
