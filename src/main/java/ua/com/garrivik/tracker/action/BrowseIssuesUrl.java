/*
 * Builds a redirect to the issue browser's browse action and lets callers fill in its filter, sort
 * and paging parameters one at a time. The constructor can first put every parameter at its
 * default. Each setter then overwrites one parameter on the same Redirect, so a later value
 * replaces an earlier one, defaults included.
 */
package ua.com.garrivik.tracker.action;

import lime.outcome.Redirect;

import ua.com.garrivik.tracker.Direction;
import ua.com.garrivik.tracker.IssueField;
import ua.com.garrivik.tracker.IssueMatcher;
import ua.com.garrivik.tracker.IssueStatus;
import ua.com.garrivik.tracker.action.issue.BrowseIssuesAction;

public class BrowseIssuesUrl {
	
	Redirect redirect = new Redirect(BrowseIssuesAction.class, "browse");

	/**
	 * With reset true, key, name and text become empty strings, the list filters become "*",
	 * sorting is by key ascending and paging starts at 0. With false, no parameter is set here and
	 * only what the setters add is present.
	 */
	public BrowseIssuesUrl(boolean reset) {
		if (reset) {
			redirect.setParameter("filter.key", "");
			redirect.setParameter("filter.name", "");
			redirect.setParameter("filter.affects", "*");
			redirect.setParameter("filter.fix", "*");
			redirect.setParameter("filter.assignee", "*");
			redirect.setParameter("filter.reporter", "*");
			redirect.setParameter("filter.status", "*");
			redirect.setParameter("filter.priority", "*");
			redirect.setParameter("filter.issueType", "*");
			redirect.setParameter("filter.component", "*");
			redirect.setParameter("filter.text", "");
			redirect.setParameter("filter.comparator", IssueField.KEY.name());
			redirect.setParameter("filter.direction", Direction.ASC.name());
			redirect.setParameter("paging.pageStart", "0");
		}
	}

	public String getPath() {
		return redirect.getPath();
	}

	/**
	 * Writes filter.status as the expression IssueMatcher builds from the statuses. setStatus
	 * writes the same key, so whichever of the two runs last decides the filter.
	 */
	public void setStatuses(IssueStatus ... statuses) {
		redirect.setParameter("filter.status", IssueMatcher.statusExpression(statuses));
	}
	
	public void setStatus(String status) {
		redirect.setParameter("filter.status", status);
	}
	
	public void setFixVersion(String fixVersion) {
		redirect.setParameter("filter.fix", fixVersion);
	}
	
	public void setIssueComparator(IssueField issueComparator) {
		redirect.setParameter("filter.comparator", issueComparator.name());
	}
	
	public void setIssueDirection(Direction issueDirection) {
		redirect.setParameter("filter.direction", issueDirection.name());
	}
	
	/**
	 * The int becomes its decimal text, e.g. 40 gives "40".
	 */
	public void setPageStart(int pageStart) {
		redirect.setParameter("paging.pageStart", "" + pageStart);
	}

	public void setAssignee(String assignee) {
		redirect.setParameter("filter.assignee", assignee);
	}

	public void setReporter(String reporter) {
		redirect.setParameter("filter.reporter", reporter);
	}

	public void setComponent(String componentKey) {
		redirect.setParameter("filter.component", componentKey);
	}

}
