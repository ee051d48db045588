package ua.com.garrivik.tracker.wiki.markup.list;

import java.util.List;

/**
 * Lines outside any list, joined back with "\n"; no lines give "".
 */
public class TextLines implements Renderable
{
	private List<String> lines;

	public TextLines(List<String> lines)
	{
		this.lines = lines;
	}

	@Override
	public String render()
	{
		return String.join("\n", lines);
	}
}
