/*
 * Returns a fixed view name for each error page: not found, forbidden, missing permissions, no
 * projects.
 */
package ua.com.garrivik.tracker.action;

import lime.NamespacePath;

@NamespacePath("/tracker")
public class ErrorAction {

	public String notFound() {
		return "error/404";
	}
	
	public String forbidden() {
		return "error/403";
	}
	
	public String noPermissions() {
		return "noPermissions";
	}
	
	public String noProjects() {
		return "error/noProjects";
	}
}
