/*
 * Converts issues of one project to and from Properties records for storage. save writes scalar
 * fields as strings and references such as users, versions and the component as their login or
 * key, then adds lists for comments, attachments, watchers and work log items. load reads the same
 * property names back, resolving keys through the tracker and project given to the constructor.
 * Optional references are written only when set and stay null when absent on load, while type and
 * priority fall back to defaults when missing or unreadable.
 */
package ua.com.garrivik.tracker;

import java.util.List;

import ua.com.garrivik.tracker.fs.File;
import ua.com.garrivik.tracker.storage.ObjectUpdater;
import ua.com.garrivik.tracker.storage.Properties;
import ua.com.garrivik.tracker.storage.Serializer;
import ua.com.garrivik.tracker.storage.StorageDateTimeFormat;
import ua.com.garrivik.tracker.worklog.Period;
import ua.com.garrivik.tracker.worklog.WorkLogItem;

class IssueSerializer implements Serializer<Issue> {

    /**
     * Resolves user logins and the attachment folder during load.
     */
    private final Tracker tracker;
    /**
     * Every loaded issue is bound to this project, and version, resolution and component keys are
     * resolved within it.
     */
    private final Project project;

    public IssueSerializer(Tracker tracker, Project project) {
        this.tracker = tracker;
        this.project = project;
    }

    /**
     * Builds the issue stored under key; updater is handed to the new Issue unchanged.
     */
    public Issue load(
            ObjectUpdater<Issue> updater, 
            Properties properties, 
            String key) {

        // A missing reporter or assignee property leaves the field null.
        User reporter = null;
        User assignee = null;
        if (properties.getProperty("reporter") != null)
            reporter = tracker.getUser(properties.getProperty("reporter"));
        if (properties.getProperty("assignee") != null)
            assignee = tracker.getUser(properties.getProperty("assignee"));
        Version affects = null;
        Version fix = null;
        if (properties.getProperty("affects") != null)
            affects = project.getVersion(properties.getProperty("affects"));
        if (properties.getProperty("fix") != null)
            fix = project.getVersion(properties.getProperty("fix"));
        Issue issue = new Issue(updater,
                project,
                key);
        issue.setSummary(properties.getProperty("summary"));
        issue.setDescription(properties.getProperty("description"));
        issue.setReporter(reporter);
        issue.setAssignee(assignee);
        // Status is stored as its numeric code; a missing or non-numeric value makes fromCode's
        // Integer.parseInt throw NumberFormatException.
        issue.setStatus(IssueStatus.fromCode(properties.getProperty("status"))); 
        issue.setAffectsVersion(affects);
        issue.setFixVersion(fix);
        // An absent type takes the project's default.
        if (properties.getProperty("type") == null) {
            issue.setType(project.getDefaultIssueType());
        } else {
            // Type is normally stored as the constant name, as save writes it; the catch reads an
            // ordinal instead, so "1" gives TASK. An ordinal at or past the number of constants
            // keeps DEFECT, and text that is neither a name nor a number throws
            // NumberFormatException from inside the catch.
            IssueType issueType = IssueType.DEFECT;
            try {
                issueType = IssueType.valueOf(properties.getProperty("type"));
            } catch (IllegalArgumentException e) { // type stored as ordinal code
                int code = Integer.parseInt(properties.getProperty("type"));
                if (code < IssueType.values().length) {
                    issueType = IssueType.values()[code];
                }
            }
            issue.setType(issueType);
        }

        // An absent priority uses the project default, but a stored name that is not a Priority
        // constant becomes IMPORTANT rather than that default.
        if (properties.getProperty("priority") == null) {
            issue.setPriority(project.getDefaultPriority());
        } else {
            try {
                issue.setPriority(Priority.valueOf(properties.getProperty("priority")));
            } catch (IllegalArgumentException e) { // unknown priority falls back to IMPORTANT
                issue.setPriority(Priority.IMPORTANT);
            }
        }

        // Resolution is stored as its numeric code, as save writes it, and looked up in the
        // project by that code.
        if (properties.getProperty("resolution") != null)
            issue.setResolution(project.getResolution(
                    Integer.parseInt(properties.getProperty("resolution"))));
        if (properties.getProperty("component") != null)
            issue.setComponent(project.getComponent(
                    properties.getProperty("component")));
        // The estimate uses Period's external string form, the same form save writes.
        if (properties.getProperty("estimate") != null)
            issue.setEstimate(Period.fromExternalString(
                    properties.getProperty("estimate")));

        // load comments
        List<Properties> commentsProps = properties.getList("comments");
        // Each comment keeps its stored key and posted date; an absent author stays null.
        for (Properties p : commentsProps) {
            User author = null;
            if (p.getProperty("author") != null)
                author = tracker.getUser(p.getProperty("author"));
            Comment comment = new Comment(
                    p.getProperty("key"),
                    author,
                    p.getProperty("text"),
                    StorageDateTimeFormat.parse(p.getProperty("posted")));

            issue.addComment(comment);
        }

        // load attachments
        List<Properties> attachmentsProperties = properties.getList("attachments");
        // Attachment files are located by their stored path inside the tracker's attachment
        // folder; size must parse as an int.
        for (Properties p : attachmentsProperties) {
            String name = p.getProperty("name");
            File file = tracker.getAttachmentFolder().getFile(p.getProperty("path"));
            String contentType = p.getProperty("contentType");
            int size = Integer.parseInt(p.getProperty("size"));
            issue.addAttachment(IssueAttachment.load(file, name, contentType, size));
        }

        // load watchers
        List<Properties> watchersProperties = properties.getList("watchers");
        // Watchers are stored only by login and resolved through the tracker.
        for (Properties p : watchersProperties) {
            String login = p.getProperty("login");
            User user = tracker.getUser(login);
            issue.getWatchers().add(user);
        }

        // load work log items
        List<Properties> workLogProperties = properties.getList("workLog");
        // Work log items are rebuilt from the user login, the period string and the begin
        // timestamp.
        for (Properties p : workLogProperties) {
            WorkLogItem item = new WorkLogItem();            
            item.setUser(tracker.getUser(p.getProperty("user")));
            item.setPeriod(Period.fromExternalString(p.getProperty("period")));
            item.setBegin(StorageDateTimeFormat.parse(p.getProperty("begin")));
            issue.getWorkLog().add(item);
        }
        
        return issue;
    }

    /**
     * Writes the fields load reads, under the same property names.
     */
    public void save(Properties properties, Issue issue) {
        properties.addProperty("summary", issue.getSummary());
        properties.addProperty("description", issue.getDescription());
        if (issue.getReporter() != null)
            properties.addProperty("reporter", issue.getReporter().getLogin());
        if (issue.getAssignee() != null)
            properties.addProperty("assignee", issue.getAssignee().getLogin());
        if (issue.getAffects() != null)
            properties.addProperty("affects", issue.getAffects().getKey());
        if (issue.getFix() != null)
            properties.addProperty("fix", issue.getFix().getKey());
        if (issue.getComponent() != null)
            properties.addProperty("component", issue.getComponent().getKey());

        // Status, priority and type are always written: status as its numeric code, priority as
        // its toString text and type by name(), which load's valueOf reads back.
        properties.addProperty("status", 
                String.valueOf(issue.getStatus().getCode()));
        properties.addProperty("priority", 
                issue.getPriority().toString());
        properties.addProperty("type",
                issue.getType().name());
        if (issue.getResolution() != null) {
            properties.addProperty("resolution", 
                    String.valueOf(issue.getResolution().getCode()));
        }
        if (issue.getEstimate() != null) {
        		properties.addProperty("estimate", issue.getEstimate().toExternalString());
        }

        // save comments
        List<Properties> commentsProperties = 
                properties.addList("comments", "comment");
        for (Comment comment : issue.getComments()) {
            Properties p = new Properties();
            p.addProperty("key", comment.getKey());
            // The author is optional, matching load's null check.
            if (comment.getAuthor() != null) {
                p.addProperty("author", comment.getAuthor().getLogin());
            }
            p.addProperty("text", comment.getText());
            p.addProperty("posted",
                    StorageDateTimeFormat.format(comment.getPostedDate()));
            commentsProperties.add(p);
        }

        // save attachments
        List<Properties> attachmentProperties = 
                properties.addList("attachments", "attachment");
        for (IssueAttachment attachment : issue.getAttachments()) {
            Properties p = new Properties();
            p.addProperty("name", attachment.getName());
            p.addProperty("contentType", attachment.getContentType());
            // Size is written as decimal text for load's Integer.parseInt.
            p.addProperty("size", ""+attachment.getSize());
            p.addProperty("path", attachment.getPath());
            attachmentProperties.add(p);
        }

        // save watchers
        List<Properties> watchersProperties = 
                properties.addList("watchers", "watcher");
        for (User user : issue.getWatchers()) {
            Properties p = new Properties();
            p.addProperty("login", user.getLogin());
            watchersProperties.add(p);
        }

        // save work log items
        List<Properties> workLogProperties = 
                properties.addList("workLog", "item");
        for (WorkLogItem item : issue.getWorkLog().getItems()) {
            Properties p = new Properties();
            // A work log item without a user is written with no user property.
            if (item.getUser() != null)
                p.addProperty("user", item.getUser().getLogin());
            p.addProperty("period", item.getPeriod().toExternalString());
            p.addProperty("begin", StorageDateTimeFormat.format(item.getBegin()));
            workLogProperties.add(p);
        }
    }

    /**
     * An issue's storage key is its own issue key.
     */
    public String getKey(Issue issue) {
        return issue.getKey();
    }

}
