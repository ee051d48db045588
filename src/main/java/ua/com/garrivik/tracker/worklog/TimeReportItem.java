/*
 * Wraps one issue as a report row, giving HTML field values and time figures derived from the
 * estimate and the work log's total time spent.
 */
package ua.com.garrivik.tracker.worklog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.IssueField;
import ua.com.garrivik.tracker.i18n.Resources;

public class TimeReportItem
{
	final Issue issue;

	public TimeReportItem(Issue issue)
	{
		this.issue = issue;
	}

	public String getType()
	{
		return IssueField.TYPE.getHtmlValue(issue);
	}

	public String getKey()
	{
		return IssueField.KEY.getHtmlValue(issue);
	}

	public String getStatus()
	{
		return IssueField.STATUS.getHtmlValue(issue);
	}

	public String getPriority()
	{
		return IssueField.PRIORITY.getHtmlValue(issue);
	}

	public String getSummary()
	{
		return IssueField.SUMMARY.getHtmlValue(issue);
	}

	public String getOriginalEstimate()
	{
		if (issue.getEstimate() == null)
		{
			return "";
		}
		return issue.getEstimate().toLocalString();
	}

	/**
	 * A missing estimate gives the localized n/a text, no logged time gives the full estimate, and
	 * overrun or exact use gives "0"; e.g. "3h" with "1h" spent gives "2h".
	 */
	public String getRemainingEstimate()
	{
		if (issue.getEstimate() == null)
		{
			return Resources.getText("timereport.na");
		}
		if (issue.getWorkLog().getTimeSpent() == null)
		{
			return issue.getEstimate().toLocalString();
		}
		if (issue.getEstimate().compareTo(issue.getWorkLog().getTimeSpent()) > 0)
		{
			return issue.getEstimate().difference(issue.getWorkLog().getTimeSpent()).toLocalString();
		}
		return "0";
	}

	public String getTimeSpent()
	{

		if (issue.getWorkLog().getTimeSpent() == null)
		{
			return "";
		}
		return issue.getWorkLog().getTimeSpent().toLocalString();
	}

	public String getAccuracy()
	{
		if (issue.getEstimate() != null && issue.getWorkLog().getTimeSpent() != null)
		{
			// English symbols fix the decimal point and at most two decimals are kept, so 33.333
			// becomes "33.33%".
			return new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH)).format(getAccuracyValue()) + "%";
		}
		else
		{
			return Resources.getText("timereport.na");
		}
	}

	double getAccuracyValue()
	{
		Period delta = null;
		if (issue.getEstimate() != null && issue.getWorkLog().getTimeSpent() != null)
		{
			// Subtracting the smaller period from the larger keeps delta non-negative, since
			// difference collapses negative results to zero.
			if (issue.getEstimate().compareTo(issue.getWorkLog().getTimeSpent()) > 0)
			{
				delta = issue.getEstimate().difference(issue.getWorkLog().getTimeSpent());
			}
			else
			{
				delta = issue.getWorkLog().getTimeSpent().difference(issue.getEstimate());
			}
			// Deviation as a percentage of the estimate: estimate "2h" with "2h 30m" spent gives
			// 30 * 100 / 120 = 25.0.
			return delta.getMinutes() * 100.0 / issue.getEstimate().getMinutes();
		}
		else
		{
			return Double.NaN;
		}
	}
}
