package ua.com.garrivik.tracker.worklog;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import ua.com.garrivik.tracker.User;

/**
 * The key is not stored: it is made anew on each construction and is unique only within the JVM.
 */
public class WorkLogItem
{
	private static final AtomicLong nextKey = new AtomicLong();

	private final String key = String.valueOf(nextKey.incrementAndGet());
	private User user;
	private Period period;
	private Date begin;

	public String getKey()
	{
		return key;
	}

	public User getUser()
	{
		return user;
	}

	public void setUser(User user)
	{
		this.user = user;
	}

	public Period getPeriod()
	{
		return period;
	}

	public void setPeriod(Period period)
	{
		this.period = period;
	}

	public Date getBegin()
	{
		return begin;
	}

	public void setBegin(Date begin)
	{
		this.begin = begin;
	}
}
