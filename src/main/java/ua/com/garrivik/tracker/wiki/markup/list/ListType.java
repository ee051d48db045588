/*
 * Classifies a line by its first non-whitespace character, '-' for unordered and '#' for ordered,
 * and strips that marker.
 */
package ua.com.garrivik.tracker.wiki.markup.list;

enum ListType
{
	ORDERER, UNORDERED;

	public static ListType parse(String line)
	{
		for (char c : line.toCharArray())
		{
			if (c == '-')
			{
				return UNORDERED;
			}
			else if (c == '#')
			{
				return ORDERER;
			}
			else if (!Character.isWhitespace(c))
			{
				break;
			}
		}
		return null;
	}

	// trim chars differ from whitespace to remove listType (- or #)
	static String trimFirstMarker(String line)
	{
		if (parse(line) == null)
		{
			return line;
		}
		else
		{
			int i = 0;
			for (char c : line.toCharArray())
			{
				if (c == '-' || c == '#')
				{
					break;
				}
				i++;
			}
			// Since parse matched, i is the marker's index after leading whitespace, so "  - a"
			// gives i=2 and returns "a".
			return line.substring(i + 1, line.length()).trim();
		}
	}
}
