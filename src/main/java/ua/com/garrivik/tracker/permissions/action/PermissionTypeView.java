/*
 * Presents one permission type of a project to a page. It supplies the type's localized name and
 * help text, the groups and users already allowed, and select options for those not yet allowed.
 * Every list is rebuilt from the PermissionManager on each call.
 */
package ua.com.garrivik.tracker.permissions.action;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.Group;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.SelectOptions;
import ua.com.garrivik.tracker.i18n.Resources;
import ua.com.garrivik.tracker.permissions.PermissionManager;
import ua.com.garrivik.tracker.permissions.PermissionManager.PermissionType;
import ua.com.garrivik.tracker.ui.SelectOption;

public class PermissionTypeView {
	private final PermissionManager permissions;
	private final PermissionType type;
	private final Tracker tracker;
	private final String projectKey;

	public PermissionTypeView(PermissionType type, PermissionManager permissions, Tracker tracker, String projectKey) {
		this.type = type;
		this.permissions = permissions;
		this.tracker = tracker;
		this.projectKey = projectKey;
	}

	public String getName() {
		// The text key is built from the lowercased enum name. For example, a constant X_Y reads
		// the key "permission.type.x_y"; getHelp follows the same pattern with ".help".
		return Resources.getText("permission.type." + type.name().toLowerCase());
	}
	
	public String getKey() {
		return type.name();
	}

	public String getHelp() {
		return Resources.getText("permission.type.help." + type.name().toLowerCase());
	}
	
	/**
	 * Groups come before users in the returned list, each kept in the order the manager returns
	 * them.
	 */
	public List<AllowedView> getAllowed() {
		List<AllowedView> result = new ArrayList<>();
		for (Group group: permissions.getAllowedGroups(type)) {
			result.add(new AllowedView(projectKey, type, group));
		}
		for (User user: permissions.getAllowedUsers(type)) {
			result.add(new AllowedView(projectKey, type, user));
		}
		return result;
	}

	public List<SelectOption> getNewUsers() {
		List<User> users = tracker.getUsers();
		// removeAll changes the list the tracker returned, dropping every entry equal to an
		// allowed user. Only users that can still be added are left as options; getNewGroups does
		// the same for groups.
		users.removeAll(permissions.getAllowedUsers(type));
		return SelectOptions.user(users, true);
	}

	public List<SelectOption> getNewGroups() {
		List<Group> groups = tracker.getGroups();
		groups.removeAll(permissions.getAllowedGroups(type));
		return SelectOptions.groups(groups, true);
	}
}
