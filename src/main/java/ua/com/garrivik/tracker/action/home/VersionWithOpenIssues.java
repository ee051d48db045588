/*
 * Groups a project's open issues by fix version for the home page. Each instance pairs the project
 * with one version, or with null for issues planned for no version. The null case uses the fix key
 * "-" both when counting with IssueMatcher and when building the browse link, so the count and the
 * linked list use the same criterion. wrap keeps only groups with at least one open issue.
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
import ua.com.garrivik.tracker.Version;
import ua.com.garrivik.tracker.action.BrowseIssuesUrl;
import ua.com.garrivik.tracker.i18n.Resources;

public class VersionWithOpenIssues {
	private Version version;
	
	private Project project;

	public VersionWithOpenIssues(Project project, Version version) {
		this.version = version;
		this.project = project;
	}
	
	public String getName() {
		if (version == null) {
			return Resources.getText("projectInfo.open.issues.unplannedVersion");
		}
		return version.getName();
	}
	
	public String getUrl() {
		String fixVersionMatch = version != null ? version.getKey() : "-";
		BrowseIssuesUrl browseUrl = new BrowseIssuesUrl(true);
		browseUrl.setStatuses(IssueStatus.openStatuses());		
		browseUrl.setFixVersion(fixVersionMatch);
		browseUrl.setIssueComparator(IssueField.PRIORITY);
		browseUrl.setIssueDirection(Direction.DESC);
		return browseUrl.getPath();
	}
	
	/**
	 * Runs a fresh match against Tracker.instance() on every call, so wrap and each later template
	 * call repeat the query.
	 */
	public int getOpenIssues() {
		IssueMatcher matcher = new IssueMatcher(Tracker.instance(), project.getKey());
		if (version != null) {
			matcher.setFix(version.getKey());
		} else {
			matcher.setFix("-");
		}
		matcher.setStatuses(IssueStatus.openStatuses());
		return matcher.getMatchedIssues().size();
	}
	
	/**
	 * Returns an empty list when the project has no versions, without counting unplanned issues.
	 * Example: version 1.0 with 3 open issues, 2.0 with none and 2 unplanned give [1.0,
	 * unplanned]; the unplanned group, when present, is always last.
	 */
	public static List<VersionWithOpenIssues> wrap(Project project) {
		List<VersionWithOpenIssues> result = new ArrayList<VersionWithOpenIssues>();
		if (project.getVersions().isEmpty()) {
			return result;
		}
		for (Version version : project.getVersions()) {
			VersionWithOpenIssues versionWithOpenIssues = new VersionWithOpenIssues(project, version);
			if (versionWithOpenIssues.getOpenIssues() > 0) {
				result.add(versionWithOpenIssues);
			}
		}
		VersionWithOpenIssues unplanned = new VersionWithOpenIssues(project, null);
		if (unplanned.getOpenIssues() > 0) {
			result.add(unplanned);
		}
		return result;
	}
}
