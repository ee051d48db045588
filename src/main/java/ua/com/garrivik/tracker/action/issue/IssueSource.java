/*
 * Supplies an issue list; IssueFilterForm and IssuePaging both implement it.
 */
package ua.com.garrivik.tracker.action.issue;

import java.util.List;

import ua.com.garrivik.tracker.Issue;

public interface IssueSource {
	List<Issue> getIssues();
}
