/*
 * Permission checks a project exposes, with PermissionManager answering them for the current user,
 * plus the list of assignable users.
 */
package ua.com.garrivik.tracker.permissions;

import java.util.List;

import ua.com.garrivik.tracker.User;

public interface ProjectPermissions {

	List<User> getAssignees();

	boolean canCreateIssue();

	boolean isProjectVisible();

	boolean canEditIssue();

	boolean canDeleteIssue();

	boolean canCloseIssue();

	boolean canManageVersions();

	boolean canAssignIssue();

}
