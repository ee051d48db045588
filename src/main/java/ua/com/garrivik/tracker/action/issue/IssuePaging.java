/*
 * Splits the issues of another IssueSource into pages of pageSize, keeping the current page start
 * and building one Page per block for navigation links. Each call re-reads the wrapped source's
 * full list, so with IssueFilterForm the matching and sorting run again every time.
 */
package ua.com.garrivik.tracker.action.issue;

import java.util.ArrayList;
import java.util.List;

import lime.outcome.Redirect;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.action.Pages;

public class IssuePaging implements IssueSource {
	public class Page {
		private int start;

		public Page(int start) {
			this.start = start;
		}

		public String getLabel() {
			StringBuffer sb = new StringBuffer();
			sb.append(start + 1);
			sb.append(" .. ");
			// The end is clipped to the total: start 20, page size 10 and 25 issues give the label
			// "21 .. 25".
			sb.append(Math.min(start + pageSize, issueSource.getIssues().size()));
			return sb.toString();
		}

		public Redirect getUrl() {
			return Pages.browseIssues(start);
		}

		public boolean isCurrent() {
			return getPageStart() == start;
		}
	}

	private int pageSize;

	private IssueSource issueSource;

	private int pageStart;

	public IssuePaging(int pageSize, IssueSource issueSource) {
		this.pageSize = pageSize;
		this.issueSource = issueSource;
	}

	public List<Issue> getIssues() {
		List<Issue> issues = issueSource.getIssues();
		return issues.subList(getPageStart(), Math.min(getPageStart() + pageSize, issues.size()));
	}

	public int getNextPageStart() {
		return getPageStart() + pageSize;
	}

	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}

	/**
	 * An out-of-range start, such as 40 with 30 issues, is reset to 0 and stored; an empty source
	 * always gives 0.
	 */
	public int getPageStart() {
		if (pageStart >= issueSource.getIssues().size() || pageStart < 0) 
			pageStart = 0;
		return pageStart;
	}

	public boolean hasNextPage() {
		return getNextPageStart() < issueSource.getIssues().size();
	}

	public List<Page> getPages() {
		ArrayList<Page> result = new ArrayList<Page>();
		for (int i = 0; i < issueSource.getIssues().size(); i += pageSize) {
			result.add(new Page(i));
		}
		return result;
	}
}
