/*
 * Turns wiki text into HTML by splitting it into runs of consecutive lines that share a list kind,
 * where plain lines have no kind. Each run becomes a TextLines block or a UserList, with the first
 * marker of every line stripped, and the rendered runs are joined in order.
 */
package ua.com.garrivik.tracker.wiki.markup.list;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.wiki.markup.MarkupRule;

public class ListRule implements MarkupRule
{
	@Override
	public String apply(String text)
	{
		LineNumberReader reader = new LineNumberReader(new StringReader(text));
		List<Renderable> rendereables = new ArrayList<Renderable>();
		ListType listType = null;
		List<String> lines = new ArrayList<String>();
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				ListType currentListType = ListType.parse(line);
				if (currentListType == listType)
				{
					lines.add(ListType.trimFirstMarker(line));
				}
				else
				{
					// A first line that carries a marker flushes the still-empty starting run as a
					// TextLines with no lines.
					if (listType == null)
					{
						rendereables.add(new TextLines(lines));
					}
					else
					{
						rendereables.add(new UserList(listType, lines));
					}
					listType = currentListType;
					lines = new ArrayList<String>();
					lines.add(ListType.trimFirstMarker(line));
				}
			}
			if (listType == null)
			{
				rendereables.add(new TextLines(lines));
			}
			else
			{
				rendereables.add(new UserList(listType, lines));
			}
		}
		catch (IOException imposible)
		{
			// impossible
		}

		StringBuilder result = new StringBuilder();
		for (Renderable rendereable : rendereables)
		{
			result.append(rendereable.render());
		}
		return result.toString();
	}
}
