/*
 * Builds one display row for a group or user that holds a permission type in a project: the name
 * to show, plus a ready-made path to the delete-allowed page.
 */
package ua.com.garrivik.tracker.permissions.action;

import lime.outcome.Redirect;

import ua.com.garrivik.tracker.Group;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.permissions.PermissionManager;

public class AllowedView {
	private final String name;
	private final String deleteLink;

	public AllowedView(String projectKey, PermissionManager.PermissionType type, Group group) {
		name = group.getName();
		Redirect redirect = Pages.deleteAllowed(projectKey, type.name());
		// The group key goes under "groups" and a user's login under "users". These are the array
		// names ProjectPermissionsAction.remove reads, so the link revokes just this one entry.
		redirect.setParameter("groups", group.getKey());
		deleteLink = redirect.getPath();		
	}

	public AllowedView(String projectKey, PermissionManager.PermissionType type, User user) {
		name = user.getName();
		Redirect redirect = Pages.deleteAllowed(projectKey, type.name());
		redirect.setParameter("users", user.getLogin());
		deleteLink = redirect.getPath();
	}
	
	public String getName() {
		return name;
	}

	public String getDeleteLink() {
		return deleteLink;
	}
}
