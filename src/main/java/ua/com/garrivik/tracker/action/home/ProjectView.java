/*
 * Wraps one tracker project for the home page, exposing its key, name, issue counts, time-report
 * link, permissions and three open-issue breakdowns: by version, by assignee and by component.
 * Counts are worked out from the project's issue list on each getter call and are not cached. The
 * static wrap methods build one view per project, and every view gets the same tracker.
 */
package ua.com.garrivik.tracker.action.home;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.IssueStatus;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.permissions.ProjectPermissions;

public class ProjectView {
	private Tracker tracker;
	
	private Project project;

	public ProjectView(Tracker tracker, Project project) {
		this.tracker = tracker;
		this.project = project;
	}

	public String getKey() {
		return project.getKey();
	}

	public String getName() {
		return project.getName();
	}

	/**
	 * Counts only issues whose status equals IssueStatus.OPEN, while the breakdown lists below
	 * filter by IssueStatus.openStatuses().
	 */
	public int getOpenIssues() {
		return getIssuesCount(IssueStatus.OPEN);
	}

	public int getTotalIssues() {
		return project.getIssues().size();
	}

    public String getTimeReportUrl() {
        return Pages.timeReport(project.getKey()).getPath();
    }
    
    public ProjectPermissions getPermissions() {
    	return project.getPermissions();
    }
    
    public List<VersionWithOpenIssues> getIssuesByVersions() {
    	return VersionWithOpenIssues.wrap(project);
    }
    
    public List<AssigneeWithOpenIssues> getIssuesByAssignee() {
    	return AssigneeWithOpenIssues.wrap(Tracker.instance(), project);
    }

    public List<ComponentWithOpenIssues> getIssuesByComponent() {
        return ComponentWithOpenIssues.wrap(tracker, project);
    }

	/**
	 * Scans the project's issues once. equals is called on the argument, so an issue with a null
	 * status is simply not counted. Example: statuses OPEN, CLOSED, OPEN give 2.
	 */
	private int getIssuesCount(IssueStatus status) {
		int count = 0;
		List<Issue> issues = project.getIssues();
		for (Issue issue : issues) {
			if (status.equals(issue.getStatus())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Keeps the order of the input list; an empty list gives an empty result.
	 */
	public static List<ProjectView> wrap(Tracker tracker, List<Project> projects) {
		List<ProjectView> result = new ArrayList<ProjectView>();
		for (Project project : projects) {
			result.add(new ProjectView(tracker, project));
		}
		return result;
	}
	
	public static ProjectView wrap(Tracker tracker, Project project) {
		return new ProjectView(tracker, project);
	}
}
