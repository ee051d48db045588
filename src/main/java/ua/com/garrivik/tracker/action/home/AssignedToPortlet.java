/*
 * Home page portlet listing open issues assigned to one user across the tracker's projects.
 * render() gathers the issues through getIssues() and wraps them in an IssueBrowser limited to the
 * key, status, summary and updated columns. It then fills the AssignedToPortlet.vm template with
 * that browser and the assignee.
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

public class AssignedToPortlet implements Portlet {
    
    public AssignedToPortlet(User assignee, int size, Tracker tracker) {
        this.assignee = assignee;
        this.size = size;
        this.tracker = tracker;
    }
    
    @Override
    public String render() {
        VelocityTemplate template = new VelocityTemplate("portlet/AssignedToPortlet.vm");
        List<IssueField> fields = Arrays.asList(IssueField.KEY, IssueField.STATUS, IssueField.SUMMARY, IssueField.UPDATED);
        IssueBrowser issueBrowser = new IssueBrowser(getIssues(), fields);
        template.put("browser", issueBrowser);
        template.put("assignee", assignee);
        return template.render();
    }
    
    private List<Issue> getIssues() {
        List<Issue> issues = new ArrayList<Issue>();
        // Each project gets its own matcher, filtered by the assignee's login and the open
        // statuses, and the results are merged into one list.
        for (Project project : tracker.getProjects()) {
            IssueMatcher matcher = new IssueMatcher(tracker, project.getKey());
            matcher.setAssignee(assignee.getLogin());
            matcher.setStatuses(IssueStatus.openStatuses());
            issues.addAll(matcher.getMatchedIssues());
        }
        // The list is sorted with the updated comparator and then reversed, and only the first
        // size entries are kept. For example, 8 matches with size 5 keep the last 5 of the sorted
        // order.
        Collections.sort(issues, IssueField.UPDATED);
        Collections.reverse(issues);
        if (issues.size() > size) {
            // subList returns a view backed by the merged list, not a copy.
            issues = issues.subList(0, size);
        }
        return issues;
    }
    
    private User assignee;
    private int size;
    private Tracker tracker;
    
}
