/*
 * Anything that can turn itself into an HTML fragment string.
 */
package ua.com.garrivik.tracker.wiki.markup.list;

public interface Renderable
{
	String render();
}
