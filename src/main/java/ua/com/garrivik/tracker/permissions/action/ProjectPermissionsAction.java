/*
 * Handles the project permissions admin page. display names the template, and getTypes builds one
 * PermissionTypeView for each PermissionType. add and remove grant or revoke one type for the
 * listed users and groups, store the manager and redirect back to the page. The public fields hold
 * the input, and projectKey selects the project for every call.
 */
package ua.com.garrivik.tracker.permissions.action;

import java.util.ArrayList;
import java.util.List;

import lime.NamespacePath;
import lime.outcome.Redirect;

import ua.com.garrivik.tracker.Group;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.permissions.PermissionManager;
import ua.com.garrivik.tracker.permissions.PermissionManager.PermissionType;

@NamespacePath("/tracker/admin")
public class ProjectPermissionsAction {
	public String projectKey;
	public String type;
	/**
	 * Users are looked up by login and groups by key, the same values AllowedView puts into its
	 * delete links.
	 */
	public String[] users;
	public String[] groups;
	
	private final Tracker tracker;

	public ProjectPermissionsAction(Tracker tracker) {
		this.tracker = tracker;
	}
	
	public String display() {
		return "manage/projectPermissions";
	}

	public Project getProject() {
		return tracker.getProject(projectKey);
	}
	
	public List<PermissionTypeView> getTypes() {
		List<PermissionTypeView> types = new ArrayList<>();
		for (PermissionType type: PermissionType.values()) {
			// getProject is called again on each pass, so the project is looked up once per
			// permission type.
			types.add(new PermissionTypeView(type, getProject().getPermissionManager(), tracker, projectKey));
		}
		return types;
	}

	public Redirect add() {
		PermissionManager permissions = getProject().getPermissionManager();
		// valueOf throws IllegalArgumentException for a name that is not a PermissionType
		// constant, and NullPointerException when type is null. Either way it fails before any
		// permission is changed.
		PermissionType permissionType = PermissionType.valueOf(type);
		if (users != null) {
			for (int i = 0; i < users.length; i++) {
				User user = tracker.getUser(users[i]);
				// Logins the tracker does not know are skipped silently; unknown group keys are
				// skipped the same way below.
				if (user != null) {
					permissions.allow(permissionType, user);
				}
			}
		}
		if (groups != null) {
			for (int i = 0; i < groups.length; i++) {
				Group group = tracker.getGroup(groups[i]);
				if (group != null) {
					permissions.allow(permissionType, group);
				}
			}
		}
		// Changes are stored once, after all users and groups have been applied.
		permissions.store();
		return Pages.projectPermissions(projectKey);
	}

	public Redirect remove() {
		PermissionManager permissions = getProject().getPermissionManager();
		PermissionType permissionType = PermissionType.valueOf(type);
		if (users != null) {
			for (int i = 0; i < users.length; i++) {
				User user = tracker.getUser(users[i]);
				if (user != null) {
					permissions.disallow(permissionType, user);
				}
			}
		}
		if (groups != null) {
			for (int i = 0; i < groups.length; i++) {
				Group group = tracker.getGroup(groups[i]);
				if (group != null) {
					permissions.disallow(permissionType, group);
				}
			}
		}
		permissions.store();
		return Pages.projectPermissions(projectKey);
	}
}
