/*
 * Backs a time report page for one project: configure and display return view names, and the page
 * reads items, options and title through the getters. getItems selects the project's issues by the
 * public versionKey and filterKey, wraps each in a TimeReportItem and orders them by the
 * comparator named by sortKey. The same public fields drive getTitle.
 */
package ua.com.garrivik.tracker.worklog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lime.NamespacePath;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.IssueMatcher;
import ua.com.garrivik.tracker.IssueStatus;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.action.SelectOptions;
import ua.com.garrivik.tracker.i18n.Resources;
import ua.com.garrivik.tracker.ui.SelectOption;

@NamespacePath("/tracker")
public class TimeReportAction
{
	private final Tracker tracker;
	public String projectKey;

	/**
	 * Names double as option values and, lowercased, as resource key suffixes in getFilterOptions.
	 */
	enum Filter
	{
		Resolved, Open, All
	}

	enum Sort implements Comparator<TimeReportItem>
	{
		Key
		{
			public int compare(TimeReportItem o1, TimeReportItem o2)
			{
				return o1.issue.getKey().compareTo(o2.issue.getKey());
			}
		},
		Accuracy
		{
			public int compare(TimeReportItem o1, TimeReportItem o2)
			{
				// Double.compareTo puts NaN after every number, so items lacking an estimate or
				// time spent sort last.
				return new Double(o1.getAccuracyValue()).compareTo(new Double(o2.getAccuracyValue()));
			}
		}
	}

	public TimeReportAction(Tracker tracker)
	{
		this.tracker = tracker;
	}

	/**
	 * The NONE option value means no version filter and a title without a version name.
	 */
	public String versionKey = SelectOption.NONE_OPTION.value;

	public String configure()
	{
		return "timereport/configure";
	}

	public List<SelectOption> getVersionOptions()
	{
		return SelectOptions.version(tracker.getProject(projectKey).getVersions(), true);
	}

	public String display()
	{
		return "timereport/timereport";
	}

	public List<TimeReportItem> getItems()
	{
		List<TimeReportItem> result = new ArrayList<TimeReportItem>();
		IssueMatcher matcher = new IssueMatcher(tracker, projectKey);
		if (!versionKey.equals(SelectOption.NONE_OPTION.value))
		{
			matcher.setFix(versionKey);
		}
		// All adds no status condition, so every matched issue of the project is kept.
		if (filterKey.equals(Filter.Open.name()))
		{
			matcher.setStatuses(IssueStatus.openStatuses());
		}
		if (filterKey.equals(Filter.Resolved.name()))
		{
			matcher.setStatuses(IssueStatus.CLOSED, IssueStatus.RESOLVED);
		}
		for (Issue issue : matcher.getMatchedIssues())
		{
			result.add(new TimeReportItem(issue));
		}
		// valueOf throws IllegalArgumentException when sortKey names no Sort constant.
		Collections.sort(result, Sort.valueOf(sortKey));
		return result;
	}

	public String sortKey = Sort.Key.name();
	public String filterKey = Filter.All.name();

	public List<SelectOption> getFilterOptions()
	{
		List<SelectOption> result = new ArrayList<SelectOption>();
		for (Filter f : Filter.values())
		{
			result.add(new SelectOption(f.name(), Resources.getText("timereport.filter." + f.name().toLowerCase())));
		}
		return result;
	}

	public List<SelectOption> getSortOptions()
	{
		List<SelectOption> result = new ArrayList<SelectOption>();
		for (Sort sort : Sort.values())
		{
			result.add(new SelectOption(sort.name(), Resources.getText("timereport.sort." + sort.name().toLowerCase())));
		}
		return result;
	}

	public String getTitle()
	{
		Project project = tracker.getProject(projectKey);
		if (!versionKey.equals(SelectOption.NONE_OPTION.value))
		{
			return Resources.getText("timereport.title.version", project.getName(), project.getVersion(versionKey).getName());
		}
		else
		{
			return Resources.getText("timereport.title", project.getName());
		}
	}
}
