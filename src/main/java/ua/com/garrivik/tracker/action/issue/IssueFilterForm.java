/*
 * Holds the criteria of the issue browse filter as public string fields, builds an IssueMatcher
 * from them and sorts its matches by the chosen field and direction. The option-list getters
 * supply the choices for each criterion, with "*" as the any entry and "-" as the none entry. The
 * constructor and reset set each select criterion to "*" and set text, key and name to empty,
 * while useFilter copies a saved IssueFilter over the fields. setCurrentProject resets the other
 * criteria before storing the project, so version and component choices from another project do
 * not linger.
 */
package ua.com.garrivik.tracker.action.issue;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.Component;
import ua.com.garrivik.tracker.Direction;
import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.IssueField;
import ua.com.garrivik.tracker.IssueFilter;
import ua.com.garrivik.tracker.IssueMatcher;
import ua.com.garrivik.tracker.IssueStatus;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.Version;
import ua.com.garrivik.tracker.action.SelectOptions;
import ua.com.garrivik.tracker.i18n.Resources;
import ua.com.garrivik.tracker.ui.SelectOption;

public class IssueFilterForm implements CurrentProject, IssueSource {
	public String visible = "false";

	// Filter name
	public String key;
	public String name;

	// Filter
	public String project;
	public String text;
	public String affects;
	public String fix;
	public String reporter;
	public String assignee;
	public String status;
	public String priority;
	public String issueType;
	public String component;

	// Order by
	public IssueField comparator = IssueField.KEY;
	public Direction direction = Direction.ASC;

	private Tracker tracker;

	public IssueFilterForm(Tracker tracker) {
		this.tracker = tracker;
		reset();
	}

	/**
	 * Every string criterion is passed to the matcher for the selected project unchanged; the form
	 * itself never interprets "*", "-" or the text.
	 */
	private IssueMatcher getMatcher() {
		IssueMatcher matcher = new IssueMatcher(tracker, project);
		matcher.setReporter(reporter);
		matcher.setAssignee(assignee);
		matcher.setAffects(affects);
		matcher.setFix(fix);
		matcher.setStatus(status);
		matcher.setPriority(priority);
		matcher.setIssueType(issueType);
		matcher.setComponent(component);
		matcher.setText(text);
		return matcher;
	}

	/**
	 * Matching and sorting run again on every call, so the result follows the current fields;
	 * IssueSorter hands back a new list.
	 */
	public List<Issue> getIssues() {
		List<Issue> matchedIssues = getMatcher().getMatchedIssues();
		return new IssueSorter(comparator, direction).sort(matchedIssues);
	}

	/**
	 * Version keys of the current project follow the any and none entries. Calling
	 * getCurrentProject here may switch to the first visible project and reset the filter as a
	 * side effect.
	 */
	public List<SelectOption> getVersionOptions() {
		List<SelectOption> options = new ArrayList<SelectOption>();
		options.add(new SelectOption("*", Resources.getText("browseIssues.filter.any")));
		options.add(new SelectOption("-", Resources.getText("browseIssues.filter.none")));

		for (Version version : getCurrentProject().getVersions()) {
			options.add(new SelectOption(version.getKey(), version.getName()));
		}
		return options;
	}

	/**
	 * Users come from the whole tracker rather than from the current project.
	 */
	public List<SelectOption> getUserOptions() {
		List<SelectOption> options = new ArrayList<SelectOption>();
		options.add(new SelectOption("*", Resources.getText("browseIssues.filter.any")));
		options.add(new SelectOption("-", Resources.getText("browseIssues.filter.none")));

		for (User user : tracker.getUsers()) {
			options.add(new SelectOption(user.getLogin(), user.getName()));
		}
		return options;
	}

	public List<SelectOption> getStatusOptions() {
		List<SelectOption> options = new ArrayList<SelectOption>();
		options.add(new SelectOption("*", Resources.getText("browseIssues.filter.any")));
		// The all-open value is the expression IssueMatcher builds from the open statuses, and
		// all-resolved joins the resolved and closed codes with a comma, so one status value can
		// carry several codes.
		options.add(new SelectOption(IssueMatcher.statusExpression(IssueStatus.openStatuses()), 
				Resources.getText("browseIssues.filter.all.open")));
		String allResolved = IssueStatus.RESOLVED.getCode() + "," + IssueStatus.CLOSED.getCode();
		options.add(new SelectOption(allResolved,
				Resources.getText("browseIssues.filter.all.resolved")));

		// A local subclass that builds an option from a status code and its localized name.
		class IssueStatusOption extends SelectOption {
			public IssueStatusOption(IssueStatus issueStatus) {
				super(issueStatus.getCode(), issueStatus.localizedName());
			}
		}

		options.add(new IssueStatusOption(IssueStatus.OPEN));
		options.add(new IssueStatusOption(IssueStatus.IN_PROGRESS));
		options.add(new IssueStatusOption(IssueStatus.REOPENED));
		options.add(new IssueStatusOption(IssueStatus.RESOLVED));
		options.add(new IssueStatusOption(IssueStatus.CLOSED));
		return options;
	}

	public List<SelectOption> getPriorityOptions() {
		// Inserting at index 0 puts the any entry first, changing the list SelectOptions returned;
		// unlike versions, no none entry is added.
		List<SelectOption> priorities = SelectOptions.priority();
		priorities.add(0, new SelectOption("*", Resources.getText("browseIssues.filter.any")));
		return priorities;
	}

	public List<SelectOption> getIssueTypeOptions() {
		List<SelectOption> issueTypes = SelectOptions.issueType();
		issueTypes.add(0, new SelectOption("*", Resources.getText("browseIssues.filter.any")));
		return issueTypes;
	}

	public List<SelectOption> getComponentOptions() {
		List<SelectOption> selectOptions = new ArrayList<SelectOption>();
		selectOptions.add(new SelectOption("*", Resources.getText("browseIssues.filter.any")));
		selectOptions.add(new SelectOption("-", Resources.getText("browseIssues.filter.none")));
		for (Component c : getCurrentProject().getComponents()) {
			selectOptions.add(new SelectOption(c.getKey(), c.getName()));
		}
		return selectOptions;
	}

	/**
	 * Copies key, name, project, every criterion and the ordering from the saved filter; visible
	 * keeps its value.
	 */
	public void useFilter(IssueFilter filter) {
		key = filter.getKey();
		name = filter.getName();
		project = filter.getProject();
		reporter = filter.getReporter();
		assignee = filter.getAssignee();
		affects = filter.getAffects();
		fix = filter.getFix();
		status = filter.getStatus();
		priority = filter.getPriority();
		issueType = filter.getIssueType();
		component = filter.getComponent();
		text = filter.getText();
		comparator = filter.getComparator();
		direction = filter.getDirection();
	}

	/**
	 * Neither project nor visible is touched, so a reset keeps the current project selected.
	 */
	public void reset() {
		key = "";
		name = "";
		text = "";
		affects = "*";
		fix = "*";
		reporter = "*";
		assignee = "*";
		status = "*";
		priority = "*";
		issueType = "*";
		component = "*";
		comparator = IssueField.KEY;
		direction = Direction.ASC;
	}

	public Project getCurrentProject() {
		// When the project key resolves to no project, the first visible project is selected,
		// which also resets the other criteria; with no visible projects the result stays null.
		if (tracker.getProject(project) == null && tracker.getVisibleProjects().size() > 0) {
			setCurrentProject(tracker.getVisibleProjects().get(0));
		}
		return tracker.getProject(project);
	}

	/**
	 * Resetting before storing the key clears criteria tied to the old project; project must not
	 * be null since its key is read.
	 */
	public void setCurrentProject(Project project) {
		reset();
		this.project = project.getKey();
	}
}
