/*
 * An event about one issue: which issue, what action, which comment, and which fields changed from
 * what to what. The constructors stamp the current user's name when there is one. setIssue fills
 * in the project and issue keys from the issue, and those keys are what storage keeps.
 * getAdditionalInfo turns the field changes into readable localized lines.
 */
package ua.com.garrivik.tracker.events;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.Comment;
import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.i18n.Resources;

public class IssueEvent extends Event {
    /**
     * Live issue reference, set only through setIssue. Events restored from storage have just the
     * key, and the notifier then looks the issue up.
     */
    private Issue issue;
    private String issueKey;
    private String action;
    /**
     * Starts empty, but setUpdatedFields can replace it with any list, including null.
     */
    private List<UpdatedField> updatedFields = new ArrayList<UpdatedField>();
    private String commentKey;
    
    public IssueEvent() {
        // When there is no current user, the user name stays unset.
        if (User.currentUser() != null) {
            setUserName(User.currentUser().getName());
        }
    }
    
    public IssueEvent(Issue issue, String action) {
        this();
        setIssue(issue);
        setAction(action);
    }
    
    public IssueEvent(Issue issue, String action, Comment comment) {
        this();
        setIssue(issue);
        setAction(action);
        setComment(comment);
    }
    
    /**
     * @return the action
     */
    public String getAction() {
        return action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * @return the commentKey
     */
    public String getCommentKey() {
        return commentKey;
    }

    /**
     * @param commentKey the commentKey to set
     */
    public void setCommentKey(String commentKey) {
        this.commentKey = commentKey;
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(Comment comment) {
        // A null comment leaves any earlier comment key in place.
        if (comment != null) {
            this.setCommentKey(comment.getKey());
        }
    }

    /**
     * @return the issueKey
     */
    public String getIssueKey() {
        return issueKey;
    }
    
    /**
     * @param issueKey the issueKey to set
     */
    public void setIssueKey(String issueKey) {
        this.issueKey = issueKey;
    }

    /**
     * @return the issue
     */
    public Issue getIssue() {
        return issue;
    }
    
    /**
     * @param issue the issue to set
     */
    public void setIssue(Issue issue) {
        // The issue must be non-null and have a project, because both keys are read from it here.
        this.issue = issue;
        this.setProjectKey(issue.getProject().getKey());
        this.setIssueKey(issue.getKey());
    }
    
    /* (non-Javadoc)
     * @see ua.com.garrivik.tracker.events.Event#getAdditionalInfo()
     */
    @Override
    public String getAdditionalInfo() {
        // Null means there is no extra info, for both a null list and an empty one.
        if (updatedFields == null || updatedFields.isEmpty()) {
            return null;
        }
        StringBuffer result = new StringBuffer();
        for (UpdatedField field : updatedFields) {
            // Each change becomes one line: the label for "issue." plus the field name, the "was"
            // text, the old value in single quotes, the "set to" text, then the new value in
            // quotes. For example, priority from Low to High gives "<label> <was> 'Low' <set to>
            // 'High'". A null value prints as null.
            result.append(Resources.getText("issue." + field.getName()));
            result.append(' ');
            result.append(Resources.getText("event.field.was"));
            result.append(' ');
            result.append('\'');
            result.append(field.getOldValue());
            result.append('\'');
            result.append(' ');
            result.append(Resources.getText("event.field.setTo"));
            result.append(' ');
            result.append('\'');
            result.append(field.getNewValue());
            result.append('\'');
            result.append('\n');
        }
        return result.toString();
    }

    /**
     * @return the updatedFields
     */
    public List<UpdatedField> getUpdatedFields() {
        return updatedFields;
    }

    /**
     * @param updatedFields the updatedFields to set
     */
    public void setUpdatedFields(List<UpdatedField> updatedFields) {
        this.updatedFields = updatedFields;
    }


}
