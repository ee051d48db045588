/*
 * Plain bean for one remote issue. It holds text for key, summary, description, status, reporter
 * and assignee, plus two RemoteVersion arrays for affected and fix versions. Nothing is validated,
 * and every field stays null until its setter is called.
 */
package ua.com.garrivik.tracker.jiraws;

public class RemoteIssue {

    private String key;

    private String summary;

    private String description;

    /**
     * Kept as raw text; nothing here maps it to any local status value.
     */
    private String status;

    /**
     * Reporter and assignee are plain strings, not RemoteUser objects.
     */
    private String reporter;

    private String assignee;

    /**
     * Both version arrays are kept as the arrays passed in, so a caller that edits one afterwards
     * changes this issue too.
     */
    private RemoteVersion[] affectsVersions;

    private RemoteVersion[] fixVersions;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public RemoteVersion[] getAffectsVersions() {
        return affectsVersions;
    }

    public void setAffectsVersions(RemoteVersion[] affectsVersions) {
        this.affectsVersions = affectsVersions;
    }

    public RemoteVersion[] getFixVersions() {
        return fixVersions;
    }

    public void setFixVersions(RemoteVersion[] fixVersions) {
        this.fixVersions = fixVersions;
    }
}
