/*
 * Keeps, for each PermissionType, a mixed list of User and Group entries granted that permission.
 * allow and disallow edit these lists and notify an optional listener. The getters split the
 * entries by class, and the can/is checks answer for User.currentUser(), either directly or
 * through group membership. store hands the whole manager to the updater given at construction,
 * and PermissionManagerSerializer reads the map through getPermissionMap to save it.
 */
package ua.com.garrivik.tracker.permissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import ua.com.garrivik.tracker.Group;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.storage.ObjectUpdater;

public class PermissionManager implements ProjectPermissions {

	public enum PermissionType {
		CreateIssue, Assignable, Browse, EditIssue, Assign, CloseIssue, DeleteIssue, ManageVersions
	}

	/**
	 * The constructor gives every type an empty list, so get never returns null for a valid type;
	 * one list may hold both User and Group objects.
	 */
	private final Map<PermissionType, List> permissionMap = new HashMap<PermissionType, List>();

	private final ObjectUpdater<PermissionManager> updater;

	private PermissionChangeListener listener;
	
	public PermissionManager(ObjectUpdater<PermissionManager> updater) {
		this.updater = updater;
		for (PermissionType type : PermissionType.values()) {
			permissionMap.put(type, new ArrayList());
		}
	}

	/**
	 * Package-private and returns the live map, so the serializer sees the current lists, and
	 * changes made through it skip the duplicate checks and the listener.
	 */
	Map<PermissionType, List> getPermissionMap() {
		return permissionMap;
	}

	public List<User> getAllowedUsers(PermissionType permissionType) {
		List<User> result = new ArrayList<User>();
		for (Object obj : permissionMap.get(permissionType)) {
			if (obj instanceof User) {
				result.add((User) obj);
			}
		}
		// Sorting needs User to be Comparable; the stored list keeps its order because result is a
		// new list.
		Collections.sort(result);
		return result;
	}

	public List<Group> getAllowedGroups(PermissionType permissionType) {
		List<Group> result = new ArrayList<Group>();
		for (Object obj : permissionMap.get(permissionType)) {
			if (obj instanceof Group) {
				result.add((Group) obj);
			}
		}
		Collections.sort(result);
		return result;
	}

	public void allow(PermissionType permissionType, User user) {
		// A duplicate grant returns before adding, so the listener fires only when the list
		// actually grows.
		for (Object obj : permissionMap.get(permissionType)) {
			if (obj instanceof User) {
				if (user.equals(obj)) {
					// already contains user
					return;
				}
			}
		}
		permissionMap.get(permissionType).add(user);
		
		if (listener != null) listener.permissionChanged(permissionType, user, true);
	}

	public void allow(PermissionType permissionType, Group group) {
		for (Object obj : permissionMap.get(permissionType)) {
			if (obj instanceof Group) {
				if (group.equals(obj)) {
					// already contains group
					return;
				}
			}
		}
		permissionMap.get(permissionType).add(group);
		
		if (listener != null) listener.permissionChanged(permissionType, group, true);
	}

	public void disallow(PermissionType permissionType, Group group) {
		// Every equal entry is removed, and the listener is told allowed=false even when none was
		// found.
		Iterator i = permissionMap.get(permissionType).iterator();
		while (i.hasNext()) {
			Object obj = i.next();
			if (obj instanceof Group) {
				if (group.equals(obj)) {
					i.remove();
				}
			}
		}
		
		if (listener != null) listener.permissionChanged(permissionType, group, false);
	}

	public void disallow(PermissionType permissionType, User user) {
		Iterator i = permissionMap.get(permissionType).iterator();
		while (i.hasNext()) {
			Object obj = i.next();
			if (obj instanceof User) {
				if (user.equals(obj)) {
					i.remove();
				}
			}
		}
		
		if (listener != null) listener.permissionChanged(permissionType, user, false);
	}

	/**
	 * allow and disallow change only memory; nothing is persisted until store is called.
	 */
	public void store() {
		updater.saveOrUpdate(this);
	}

	public List<User> getAssignees() {
		List<User> result = new ArrayList<User>();
		for (Object object : permissionMap.get(PermissionType.Assignable)) {
			if (object instanceof Group) {
				Group group = (Group) object;
				result.addAll(group.getUsers());
			} else {
				User user = (User) object;
				result.add(user);
			}
		}
		// A user allowed directly and through a group, or through two groups, is listed once.
		result = new ArrayList<User>(new LinkedHashSet<User>(result));
		Collections.sort(result);
		return result;
	}

	private boolean hasPermissionType(PermissionType permissionType) {
		for (Object object : permissionMap.get(permissionType)) {
			if (object instanceof Group) {
				Group group = (Group) object;
				// User.currentUser() is checked against each entry, returning at the first match;
				// an empty list means no permission.
				if (group.containsUser(User.currentUser())) {
					return true;
				}
			} else {
				User user = (User) object;
				if (user.equals(User.currentUser())) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean canCreateIssue() {
		return hasPermissionType(PermissionType.CreateIssue);
	}

	public boolean isProjectVisible() {
		return hasPermissionType(PermissionType.Browse);
	}

	public boolean canEditIssue() {
		return hasPermissionType(PermissionType.EditIssue);
	}

	public boolean canDeleteIssue() {
		return hasPermissionType(PermissionType.DeleteIssue);
	}

	public boolean canCloseIssue() {
		return hasPermissionType(PermissionType.CloseIssue);
	}

	public boolean canManageVersions() {
		return hasPermissionType(PermissionType.ManageVersions);
	}

	public boolean canAssignIssue() {
		return hasPermissionType(PermissionType.Assign);
	}

	public PermissionChangeListener getListener() {
		return listener;
	}

	public void setListener(PermissionChangeListener listener) {
		this.listener = listener;
	}

}
