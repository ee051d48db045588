/*
 * Holds a duration as text such as "1w 2d 3h 4m" and does arithmetic on total minutes, where a
 * week is five days of 24 hours. Sums and differences return to text through of and normalize,
 * which split minutes into the largest units.
 */
package ua.com.garrivik.tracker.worklog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

public class Period implements Comparable<Period>
{
	private static final int DAYS_PER_WEEK = 5;
	private final String value;

	public Period(String value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		return toExternalString();
	}

	public Period sum(Period right)
	{
		// Example: "1h 30m" plus "45m" is 135 minutes, which of writes as "135m" and normalize
		// turns into "2h 15m".
		return of(0, 0, 0, getMinutes() + right.getMinutes()).normalize();
	}

	public Period difference(Period right)
	{
		// A negative result drops every part in of, so it comes back as an empty period worth zero
		// minutes.
		return of(0, 0, 0, getMinutes() - right.getMinutes()).normalize();
	}

	Period normalize()
	{
		return of(getWeeks(), getDays() % DAYS_PER_WEEK, getHours() % 24, getMinutes() % 60);
	}

	int getMinutes()
	{
		int minutes = 0;
		// Tokens are split on whitespace, and an empty value gives zero minutes.
		StringTokenizer tokenizer = new StringTokenizer(value);
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			minutes += toMinutes(token);
		}
		return minutes;
	}

	int getHours()
	{
		return getMinutes() / 60;
	}

	int getDays()
	{
		return getHours() / 24;
	}

	int getWeeks()
	{
		return getDays() / DAYS_PER_WEEK;
	}

	static Period of(int weeks, int days, int hours, int minutes)
	{
		StringBuffer result = new StringBuffer();
		if (weeks > 0)
		{
			result.append(weeks + "w ");
		}
		if (days > 0)
		{
			result.append(days + "d ");
		}
		if (hours > 0)
		{
			result.append(hours + "h ");
		}
		if (minutes > 0)
		{
			result.append(minutes + "m ");
		}
		return new Period(result.toString().trim());
	}

	private int toMinutes(String token)
	{
		int value;
		try
		{
			// DecimalFormat reads the leading number and stops at the unit letter; a token with no
			// leading number throws.
			value = new DecimalFormat().parse(token).intValue();
		}
		catch (ParseException e)
		{
			throw new RuntimeException(e);
		}
		if (token.endsWith("w"))
		{
			return value * 60 * 24 * DAYS_PER_WEEK;
		}
		else if (token.endsWith("d"))
		{
			return value * 60 * 24;
		}
		else if (token.endsWith("h"))
		{
			return value * 60;
		}
		else
		// minute
		{
			return value;
		}
	}

	public String toLocalString()
	{
		return toString();
	}

	public static Period fromLocalString(String estimate)
	{
		for (char c : estimate.toCharArray())
		{
			// Only digits, the four unit letters and spaces pass; anything else returns null
			// rather than throwing.
			if (c != 'w' && c != 'd' && c != 'h' && c != 'm' && c != ' ' && (c < '0' || c > '9'))
			{
				return null;
			}
		}
		return new Period(estimate);
	}

	public String toExternalString()
	{
		return value;
	}

	public static Period fromExternalString(String s)
	{
		return new Period(s);
	}

	@Override
	public int hashCode()
	{
		return value.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		Period other = (Period) obj;
		// Equality compares the text, so "60m" and "1h" are unequal even though compareTo gives
		// zero.
		return value.equals(other.value);
	}

	public int compareTo(Period period)
	{
		return this.getMinutes() - period.getMinutes();
	}
}
