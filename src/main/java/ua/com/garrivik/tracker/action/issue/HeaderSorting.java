/*
 * Works out the sort state of one issue-browser column header from the column's field and the
 * active comparator and direction. The constructor requires all three to be non-null.
 */
package ua.com.garrivik.tracker.action.issue;

import ua.com.garrivik.tracker.Direction;
import ua.com.garrivik.tracker.IssueField;
import ua.com.garrivik.tracker.action.BrowseIssuesUrl;

public class HeaderSorting {
	private IssueField issueField;
	
	private IssueField comparator;

	private Direction direction;

	public HeaderSorting(IssueField issueField, IssueField comparator, Direction direction) {
		if (issueField == null) {
			throw new IllegalArgumentException("issueField is null");
		}
		if (comparator == null) {
			throw new IllegalArgumentException("comparator is null");
		}
		if (direction == null) {
			throw new IllegalArgumentException("direction is null");
		}
		this.comparator = comparator;
		this.direction = direction;
		this.issueField = issueField;
	}
	
	public boolean isCurrent() {
		return comparator.equals(issueField);
	}
	
	public String getSortingIcon() {
		if (isCurrent()) {
			// Example: with direction DESC this gives "/img/sort_desc.gif"; columns that are not
			// current get null.
			return "/img/sort_" + direction.name().toLowerCase() + ".gif";
		}
		return null;
	}
	
	public String getSortingUrl() {
		BrowseIssuesUrl url = new BrowseIssuesUrl(false);
		url.setIssueComparator(issueField);
		// Clicking the current column reverses its direction, and any other column starts
		// ascending. The page is reset to the first.
		url.setIssueDirection(isCurrent() ? direction.invert() : Direction.ASC);
		url.setPageStart(0);
		return url.getPath();
	}
}
