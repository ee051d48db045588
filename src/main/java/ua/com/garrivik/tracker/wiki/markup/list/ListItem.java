/*
 * Renders one list entry as an <li> with the wiki class, its text followed by an optional nested
 * list.
 */
package ua.com.garrivik.tracker.wiki.markup.list;

public class ListItem implements Renderable
{
	private String text;
	private UserList userList;
	
	public ListItem(String text, UserList userList)
	{
		this.text = text;
		this.userList = userList;
	}
	
	public ListItem(String text)
	{
		this.text = text;
	}

	@Override
	public String render()
	{
		return "<li class='wiki'>" + text + (userList != null ? userList.render() : "")+ "</li>";
	}
}
