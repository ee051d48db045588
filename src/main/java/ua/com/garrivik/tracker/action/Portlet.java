/*
 * An object that renders itself to a string.
 */
package ua.com.garrivik.tracker.action;

public interface Portlet {
	
	public String render();

}
