/*
 * Filters a project's issues against a set of string criteria, each starting as ANY except text.
 * Callers set criteria through the setters, then call getMatchedIssues, which takes the tracker's
 * visible issues and drops each one that matches rejects. matches checks the project first and
 * then every criterion in turn. User and version criteria that name nothing known to the tracker
 * or project are ignored rather than rejecting every issue.
 */
package ua.com.garrivik.tracker;

import java.util.Iterator;
import java.util.List;

public class IssueMatcher {

    /**
     * Criterion value meaning no restriction; NONE asks for an issue with that field unset.
     * Priority, type and status do not treat NONE specially.
     */
    public final static String ANY = "*";
    public final static String NONE = "-";
    private String reporter = ANY;
    private String assignee = ANY;
    private String affects = ANY;
    private String fix = ANY;
    /**
     * Empty or null text means no text filter; ANY is not checked here, so "*" would be searched
     * for literally.
     */
    private String text = "";
    private String status = ANY;
    private String priority = ANY;
    private String issueType = ANY;
    private String component = ANY;

    private Tracker tracker;
    /**
     * Project key; matches resolves it through the tracker on each call and compares the result
     * with the issue's project.
     */
    private String project;

    public IssueMatcher(Tracker tracker, String project) {
        if (tracker == null) throw new IllegalArgumentException("tracker==null");
        if (tracker.getProject(project) == null)
            new IllegalStateException("no project with key=" + this.project);
        this.tracker = tracker;
        this.project = project;
    }

    /**
     * Removes rejected issues through the iterator of the list the tracker returns, so the result
     * is that same list object filtered in place.
     */
    public List<Issue> getMatchedIssues() {
        List<Issue> issues = tracker.getVisibleIssues();
        for (Iterator<Issue> i = issues.iterator(); i.hasNext();) {
            if (!matches(i.next())) i.remove();
        }
        return issues;
    }

    public boolean matches(Issue issue) {
        // The project check comes first, then each criterion in order; the first false result
        // skips the rest.
        Project project = tracker.getProject(this.project);
        if (!issue.getProject().equals(project)) return false;
        if (!matchesReporter(issue)) return false;
        if (!matchesAssignee(issue)) return false;
        if (!matchesAffects(issue)) return false;
        if (!matchesFix(issue)) return false;
        if (!matchesStatus(issue)) return false;
        if (!matchesPriority(issue)) return false;
        if (!matchesText(issue)) return false;
        if (!matchesIssueType(issue)) return false;
        if (!matchesComponent(issue)) return false;
        return true;
    }

    /**
     * Login filter: ANY passes, NONE needs an issue with no reporter, and a login with no tracker
     * user passes every issue; otherwise the reporter's login must equal it. So a known login
     * rejects issues that have no reporter, while an unknown one accepts them.
     */
    private boolean matchesReporter(Issue issue) {
        if (ANY.equals(reporter)) return true;
        if (NONE.equals(reporter)) return issue.getReporter() == null;
        if (tracker.getUser(reporter) == null) return true;
        if (issue.getReporter() == null) return false;
        return reporter.equals(issue.getReporter().getLogin());
    }

    /**
     * Same rules as matchesReporter, applied to the assignee.
     */
    private boolean matchesAssignee(Issue issue) {
        if (ANY.equals(assignee)) return true;
        if (NONE.equals(assignee)) return issue.getAssignee() == null;
        if (tracker.getUser(assignee) == null) return true;
        if (issue.getAssignee() == null) return false;
        return assignee.equals(issue.getAssignee().getLogin());
    }

    /**
     * Version filter by key: ANY passes, NONE needs no affected version, a key the issue's project
     * does not define passes every issue, otherwise the keys must be equal.
     */
    private boolean matchesAffects(Issue issue) {
        if (ANY.equals(affects)) return true;
        if (NONE.equals(affects)) return issue.getAffects() == null;
        if (issue.getProject().getVersion(affects) == null) return true;
        if (issue.getAffects() == null) return false;
        return affects.equals(issue.getAffects().getKey());
    }

    /**
     * Same rules as matchesAffects, applied to the fix version.
     */
    private boolean matchesFix(Issue issue) {
        if (ANY.equals(fix)) return true;
        if (NONE.equals(fix)) return issue.getFix() == null;
        if (issue.getProject().getVersion(fix) == null) return true;
        if (issue.getFix() == null) return false;
        return fix.equals(issue.getFix().getKey());
    }

    /**
     * A string that is not a Priority constant name makes valueOf throw IllegalArgumentException,
     * which imposes no restriction, so NONE also matches every issue.
     */
    private boolean matchesPriority(Issue issue) {
        if (ANY.equals(this.priority)) return true;
        try {
            Priority requiredPriority =
                    Priority.valueOf(this.priority);
            return requiredPriority.equals(issue.getPriority());
        } catch (IllegalArgumentException e) { // priority doesnt exist
            return true;
        }
    }

    /**
     * As in matchesPriority, a string that is not an IssueType constant name matches every issue.
     */
    private boolean matchesIssueType(Issue issue) {
        if (ANY.equals(this.issueType)) return true;
        try {
            IssueType requiredIssueType =
                    IssueType.valueOf(this.issueType);
            return requiredIssueType.equals(issue.getType());
        } catch (IllegalArgumentException e) { // issueType doesnt exist
            return true;
        }
    }

    /**
     * Case-insensitive substring search in summary and description; a null description just gives
     * no hit there. Lowercasing reassigns the text field, so getText afterwards returns the
     * lowercase form.
     */
    private boolean matchesText(Issue issue) {
        if (text == null || text.equals("")) return true;
        text = text.toLowerCase();
        boolean inDescription = issue.getDescription() != null &&
                issue.getDescription().toLowerCase().contains(text);
        boolean inSummary = issue.getSummary().toLowerCase().contains(text);
        return inDescription || inSummary;
    }
    
    /**
     * Status is a comma-separated list of numeric codes, as produced by statusExpression; an issue
     * passes if its status equals any of them, so "1,3" accepts OPEN and REOPENED. A code fromCode
     * rejects, including non-numeric text, throws out of this method instead of being ignored.
     */
    private boolean matchesStatus(Issue issue) {
        if (ANY.equals(status)) return true;
        String[] statuses = status.split(",");
        for (String singleStatus : statuses) {
        		if (issue.getStatus().equals(IssueStatus.fromCode(singleStatus))) {
        			return true;
        		}
        }
        return false;
    }

    /**
     * The component key is compared directly, with no check that the project defines it, unlike
     * the user and version filters.
     */
    private boolean matchesComponent(Issue issue) {
        if (ANY.equals(component)) return true;
        if (NONE.equals(component)) return issue.getComponent() == null;
        if (issue.getComponent() == null) return false;
        return issue.getComponent().getKey().equals(component);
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stores the statuses as their code expression, replacing any string set by setStatus.
     */
    public void setStatuses(IssueStatus... statuses) {
        this.status = statusExpression(statuses);
    }

    public void setComponent(String component) {
        this.component = component;
    }


    public String getComponent() {
        return component;
    }

    /**
     * Joins the status codes with commas and no spaces, so OPEN and RESOLVED give "1,4"; an empty
     * array gives an empty string.
     */
    public static String statusExpression(IssueStatus... statuses) {
        String statusExpression = "";
        for (int i = 0; i < statuses.length; i++) {
            IssueStatus issueStatus = statuses[i];
            statusExpression += issueStatus.getCode();
            if (i < statuses.length - 1) {
                statusExpression += ",";
            }
        }
        return statusExpression;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public String getIssueType() {
        return issueType;
    }
}
