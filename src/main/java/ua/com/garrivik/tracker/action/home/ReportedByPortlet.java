/*
 * Renders a home-page portlet that lists open issues reported by one user across every project of
 * the tracker. getIssues runs one IssueMatcher per project and merges the matches. It orders them
 * by the UPDATED field, reverses that order and keeps at most size entries. render passes that
 * list to an IssueBrowser with key, status, summary and updated columns, then fills the Velocity
 * template with the browser and the reporter.
 */
package ua.com.garrivik.tracker.action.home;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.IssueField;
import ua.com.garrivik.tracker.IssueMatcher;
import ua.com.garrivik.tracker.IssueStatus;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Portlet;
import ua.com.garrivik.tracker.issuebrowser.action.IssueBrowser;
import ua.com.garrivik.tracker.velocity.VelocityTemplate;

public class ReportedByPortlet implements Portlet {
    private User reporter;
    /**
     * Maximum number of issues listed; 0 gives an empty list.
     */
    private int size;
    private Tracker tracker;

    public ReportedByPortlet(User reporter, int size, Tracker tracker) {
        this.reporter = reporter;
        this.size = size;
        this.tracker = tracker;
    }

    public String render() {
        VelocityTemplate template = new VelocityTemplate("portlet/ReportedByPortlet.vm");
        List<IssueField> fields = Arrays.asList(IssueField.KEY, IssueField.STATUS, IssueField.SUMMARY, IssueField.UPDATED);
        IssueBrowser issueBrowser = new IssueBrowser(getIssues(), fields);
        template.put("browser", issueBrowser);
        template.put("reporter", reporter);
        return template.render();
    }

    private List<Issue> getIssues() {
        List<Issue> issues = new ArrayList<Issue>();
        for (Project project : tracker.getProjects()) {
            IssueMatcher matcher = new IssueMatcher(tracker, project.getKey());
            matcher.setReporter(reporter.getLogin());
            matcher.setStatuses(IssueStatus.openStatuses());
            issues.addAll(matcher.getMatchedIssues());
        }
        // Sorting with the UPDATED comparator and then reversing leaves the issues in the opposite
        // of that comparator's order. The truncation below therefore keeps the head of the
        // reversed list. Example: with size 5 and 12 matches, the first 5 after reversing remain.
        Collections.sort(issues, IssueField.UPDATED);
        Collections.reverse(issues);
        if (issues.size() > size) {
            issues = issues.subList(0, size);
        }
        return issues;
    }

}
