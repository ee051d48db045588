/*
 * Renders a run of marker-stripped list lines as an <ol> or <ul>, grouping lines that still carry
 * a marker into nested lists attached to the preceding plain item.
 */
package ua.com.garrivik.tracker.wiki.markup.list;

import java.util.ArrayList;
import java.util.List;

public class UserList implements Renderable
{
	private ListType type;
	private List<String> items;
	
	public UserList(ListType type, List<String> lines)
	{
		this.type = type;
		this.items = lines;	
	}

	@Override
	public String render()
	{
		List<Renderable> renderables = new ArrayList<Renderable>();
		ListType listType = null;
		List<String> lines = new ArrayList<String>();
		for (String item : items)
		{
			if (ListType.parse(item) == listType)
			{
				lines.add(ListType.trimFirstMarker(item));
			}
			else
			{
				// Leaving plain lines, all but the last become items and the last becomes the head
				// of the nested run, or an empty head if there is none; e.g. "a","-b","-c","d"
				// yields a containing b and c, then d.
				if (listType == null)
				{
					for(int i=0; i<lines.size()-1; i++){
						String line = lines.get(i);
						renderables.add(new ListItem(line));
					}
					if (lines.size() > 0)
					{
						String last = lines.get(lines.size()-1);
						lines = new ArrayList<String>();
						lines.add(last);
					}
					else
					{
						lines.add("");
					}
				}
				else
				{
					renderables.add(new ListItem(lines.get(0), new UserList(listType, lines.subList(1, lines.size()))));
					lines = new ArrayList<String>();
				}
				listType = ListType.parse(item);
				lines.add(ListType.trimFirstMarker(item));
			}
		}
		if (listType == null)
		{
			for(String line: lines){
				renderables.add(new ListItem(line));
			}
		}
		else
		{
			// The final run is flushed here because the loop flushes only on a change of kind.
			renderables.add(new ListItem(lines.get(0), new UserList(listType, lines.subList(1, lines.size()))));
		}
		StringBuilder result = new StringBuilder();
		// Only ORDERER gives <ol>; any other type, including null, gives <ul>.
		if(type == ListType.ORDERER)
		{
			result.append("<ol class='wiki'>");
		}
		else
		{
			result.append("<ul class='wiki'>");
		}
		for (Renderable renderable : renderables)
		{
			result.append(renderable.render());
		}
		if(type == ListType.ORDERER)
		{
			result.append("</ol>");
		}
		else
		{
			result.append("</ul>");
		}
		
		return result.toString();
	}
}
