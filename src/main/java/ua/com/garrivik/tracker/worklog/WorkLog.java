/*
 * Keeps a work log's entries in insertion order and totals their periods.
 */
package ua.com.garrivik.tracker.worklog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorkLog
{
	private final List<WorkLogItem> items = new ArrayList<WorkLogItem>();

	public void remove(String workLogItemKey)
	{
		for (Iterator<WorkLogItem> i = items.iterator(); i.hasNext();)
		{
			// Every entry with a matching key is removed, not just the first.
			if (i.next().getKey().equals(workLogItemKey))
			{
				i.remove();
			}
		}
	}

	public Period getTimeSpent()
	{
		if (items.isEmpty())
		{
			// Null when empty, so callers can tell no logged work from a zero total.
			return null;
		}
		else
		{
			Period period = new Period("");
			for (WorkLogItem item : items)
			{
				period = period.sum(item.getPeriod());
			}
			return period;
		}
	}

	public List<WorkLogItem> getItems()
	{
		return items;
	}

	public void add(WorkLogItem item)
	{
		items.add(item);
	}
}
