/*
 * Receives PermissionManager's notices: allowed is true when allow adds a user or group, and false
 * on each disallow call.
 */
package ua.com.garrivik.tracker.permissions;

import ua.com.garrivik.tracker.Group;
import ua.com.garrivik.tracker.User;

public interface PermissionChangeListener {
	void permissionChanged(PermissionManager.PermissionType permissionType, User user, boolean allowed);
	void permissionChanged(PermissionManager.PermissionType permissionType, Group group, boolean allowed);
}
