/*
 * Stores one project's saved issue search as option strings, plus a sort field and direction. It
 * builds an IssueMatcher from these on request. The key and project are fixed when the filter is
 * created; every other field can be changed through its setter. A new filter matches everything:
 * each criterion starts at IssueMatcher.ANY, text and name start empty, and sorting is by KEY
 * ascending.
 */
package ua.com.garrivik.tracker;

import ua.com.garrivik.tracker.storage.Keys;

/**
 * A filter saved by a user. Field values are option values as in IssueMatcher: "*" any, "-" none.
 */
public class IssueFilter {
    /**
     * Drawn from Keys.getNextKey() by the one-argument constructor, or given when a stored filter
     * is rebuilt.
     */
    private final String key;
    private final String project;
    private String name = "";
    /**
     * Each criterion holds an option value, and ANY leaves that field unrestricted.
     */
    private String reporter = IssueMatcher.ANY;
    private String assignee = IssueMatcher.ANY;
    private String affects = IssueMatcher.ANY;
    private String fix = IssueMatcher.ANY;
    private String status = IssueMatcher.ANY;
    private String priority = IssueMatcher.ANY;
    private String issueType = IssueMatcher.ANY;
    private String component = IssueMatcher.ANY;
    /**
     * An empty text adds no text criterion.
     */
    private String text = "";
    /**
     * The sort field and direction stay with the filter. getMatcher does not pass them on, and
     * neither does it pass the name.
     */
    private IssueField comparator = IssueField.KEY;
    private Direction direction = Direction.ASC;

    public IssueFilter(String project) {
        this(Keys.getNextKey(), project);
    }

    public IssueFilter(String key, String project) {
        this.key = key;
        this.project = project;
    }

    /**
     * Builds a new matcher on each call, against Tracker.instance() and this filter's project, and
     * copies the nine criteria into it. Because the values are immutable strings, changing the
     * filter later does not affect a matcher already returned.
     */
    public IssueMatcher getMatcher() {
        IssueMatcher matcher = new IssueMatcher(Tracker.instance(), project);
        matcher.setReporter(reporter);
        matcher.setAssignee(assignee);
        matcher.setAffects(affects);
        matcher.setFix(fix);
        matcher.setStatus(status);
        matcher.setPriority(priority);
        matcher.setIssueType(issueType);
        matcher.setComponent(component);
        matcher.setText(text);
        return matcher;
    }

    public String getKey() {
        return key;
    }

    public String getProject() {
        return project;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getAffects() {
        return affects;
    }

    public void setAffects(String affects) {
        this.affects = affects;
    }

    public String getFix() {
        return fix;
    }

    public void setFix(String fix) {
        this.fix = fix;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getIssueType() {
        return issueType;
    }

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public IssueField getComparator() {
        return comparator;
    }

    public void setComparator(IssueField comparator) {
        this.comparator = comparator;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }
}
