/*
 * Row model for a per-assignee open-issue summary in one project. wrap() builds one row per
 * tracker user and keeps only rows whose getOpenIssues() count is above zero, then adds an
 * unassigned row under the same rule. Each row shows the assignee name and counts its open issues
 * with a fresh IssueMatcher on every call. It also links to a browse page filtered the same way
 * and sorted by priority, descending.
 */
package ua.com.garrivik.tracker.action.home;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.Direction;
import ua.com.garrivik.tracker.IssueField;
import ua.com.garrivik.tracker.IssueMatcher;
import ua.com.garrivik.tracker.IssueStatus;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.BrowseIssuesUrl;
import ua.com.garrivik.tracker.i18n.Resources;

public class AssigneeWithOpenIssues {
    
    public AssigneeWithOpenIssues(User assignee, Tracker tracker, Project project) {
        this.tracker = tracker;
        this.project = project;
        this.assignee = assignee;
    }

    public String getAssignee() {
        // A null assignee stands for unassigned issues and gets a localized label instead of a
        // name.
        if (this.assignee == null) {
            return Resources.getText("projectInfo.issuesByAssignee.unassigned");
        }
        return this.assignee.getName();
    }
    
    public int getOpenIssues() {
        IssueMatcher matcher = new IssueMatcher(tracker, project.getKey());
        if (this.assignee != null) {
            matcher.setAssignee(this.assignee.getLogin());
        } else {
            // "-" is the value used for the null case in both the matcher and the link, so the
            // count and the URL select the same issues.
            matcher.setAssignee("-");
        }
        matcher.setStatuses(IssueStatus.openStatuses());
        return matcher.getMatchedIssues().size();
    }
    
    public String getUrl() {
        BrowseIssuesUrl url = new BrowseIssuesUrl(true);
        if (this.assignee != null) {
            url.setAssignee(this.assignee.getLogin());
        } else {
            url.setAssignee("-");
        }
        url.setStatuses(IssueStatus.openStatuses());
        url.setIssueComparator(IssueField.PRIORITY);
        url.setIssueDirection(Direction.DESC);
        return url.getPath();
    }
        
    private Tracker tracker;
    private Project project;
    private User assignee;

    public static List<AssigneeWithOpenIssues> wrap(Tracker tracker, Project project) {
        List<AssigneeWithOpenIssues> result = new ArrayList<AssigneeWithOpenIssues>();
        for (User user : tracker.getUsers()) {
            AssigneeWithOpenIssues assigneeWithOpenIssues = new AssigneeWithOpenIssues(user, tracker, project);
            // Users with zero open issues are left out, so an empty result means no open issues in
            // the project, assigned or not.
            if (assigneeWithOpenIssues.getOpenIssues() > 0) {
                result.add(assigneeWithOpenIssues);
            }
        }
        AssigneeWithOpenIssues unassignedOpenIssues = new AssigneeWithOpenIssues(null, tracker, project);
        if (unassignedOpenIssues.getOpenIssues() > 0) {
            result.add(unassignedOpenIssues);
        }
        return result;
    }

}
