/*
 * Returns a sorted copy of an issue list, using the IssueField itself as the Comparator and
 * reversing it for descending order.
 */
package ua.com.garrivik.tracker.action.issue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ua.com.garrivik.tracker.Direction;
import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.IssueField;

public class IssueSorter {
	private IssueField comparator = IssueField.KEY;
	private Direction direction = Direction.ASC;

	public IssueSorter(IssueField comparator, Direction direction) {
		this.comparator = comparator;
		this.direction = direction;
	}

	public List<Issue> sort(List<Issue> issues) {
		Comparator<Issue> issueComparator = comparator;
		if (direction == Direction.DESC) 
			issueComparator = Collections.reverseOrder(issueComparator);
		// Copying leaves the caller's list unchanged; Collections.sort is stable, so equal issues
		// keep their input order.
		List<Issue> sortedIssues = new ArrayList<Issue>(issues);
		Collections.sort(sortedIssues, issueComparator);
		return sortedIssues;
	}
}
