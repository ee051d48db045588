/*
 * Declares the remote operations of an issue tracker's SOAP endpoint as a service interface:
 * users, groups, projects, issues, comments, permission schemes, filters and metadata lookups.
 * Every method except login takes a token string as its first parameter. Because the interface
 * extends Remote, each method declares java.rmi.RemoteException for transport failures. The
 * unqualified RemoteException is a separate type from this package, declared alongside the
 * permission, validation and authentication exceptions.
 */
package ua.com.garrivik.tracker.jiraws;

import java.rmi.Remote;

public interface JiraSoapService extends Remote
{
    /**
     * Creates a group and adds one initial user, given as a RemoteUser object rather than a name.
     */
    RemoteGroup createGroup(String token, String groupName, ua.com.garrivik.tracker.jiraws.RemoteUser firstUser) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    /**
     * Declares only the transport exception, so no permission or authentication failure is typed
     * here; logout is the only other method like this.
     */
    RemoteServerInfo getServerInfo(String token) throws java.rmi.RemoteException;

    RemoteGroup getGroup(String token, String groupName) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    /**
     * Returns a String, and it is the only method that takes a username and password instead of a
     * token.
     */
    String login(String username, String password) throws java.rmi.RemoteException, RemoteException, RemoteAuthenticationException;

    /**
     * Declares permission and authentication exceptions but not the package RemoteException, as do
     * the issue type, priority, resolution, status and sub-task type lookups.
     */
    RemoteUser getUser(String token, String username) throws java.rmi.RemoteException, RemotePermissionException, RemoteAuthenticationException;

    /**
     * Takes the new account's details as plain strings and, unlike getUser, can fail validation.
     */
    RemoteUser createUser(String token, String username, String password, String fullName, String email) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    RemoteIssue getIssue(String token, String issueKey) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteAuthenticationException;

    /**
     * Takes a whole RemoteIssue and returns a RemoteIssue, unlike updateIssue, which takes an
     * issue key and an array of field values.
     */
    RemoteIssue createIssue(String token, ua.com.garrivik.tracker.jiraws.RemoteIssue issue) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    /**
     * Declares only the transport and package RemoteException. The same holds for updateIssue, the
     * field lookups, the workflow step, the text and filter searches, refreshCustomFields and
     * addVersion, so permission and authentication failures are not typed for these calls.
     */
    RemoteNamedObject[] getAvailableActions(String token, String issueKey) throws java.rmi.RemoteException, RemoteException;

    RemoteComponent[] getComponents(String token, String projectKey) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteAuthenticationException;

    RemoteProject[] getProjects(String token) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteAuthenticationException;

    /**
     * Field changes arrive as an array of RemoteFieldValue, and the updated issue is returned.
     */
    RemoteIssue updateIssue(String token, String issueKey, RemoteFieldValue[] fieldValues) throws java.rmi.RemoteException, RemoteException;

    RemoteProject updateProject(String token, RemoteProject project) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    RemoteIssueType[] getIssueTypes(String token) throws java.rmi.RemoteException, RemotePermissionException, RemoteAuthenticationException;

    RemotePriority[] getPriorities(String token) throws java.rmi.RemoteException, RemotePermissionException, RemoteAuthenticationException;

    RemoteResolution[] getResolutions(String token) throws java.rmi.RemoteException, RemotePermissionException, RemoteAuthenticationException;

    RemoteStatus[] getStatuses(String token) throws java.rmi.RemoteException, RemotePermissionException, RemoteAuthenticationException;

    RemoteIssueType[] getSubTaskIssueTypes(String token) throws java.rmi.RemoteException, RemotePermissionException, RemoteAuthenticationException;

    RemoteField[] getCustomFields(String token) throws java.rmi.RemoteException, RemoteException;

    RemoteFilter[] getSavedFilters(String token) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteAuthenticationException;

    RemoteComment[] getComments(String token, String issueKey) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteAuthenticationException;

    void addComment(String token, String issueKey, RemoteComment comment) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteAuthenticationException;

    RemoteVersion[] getVersions(String token, String projectKey) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteAuthenticationException;

    /**
     * Takes the project's fields as separate strings plus three scheme objects;
     * createProjectFromObject takes one RemoteProject instead.
     */
    RemoteProject createProject(String token, String key, String name, String description, String url, String lead, RemotePermissionScheme permissionScheme, RemoteScheme notificationScheme, RemoteScheme securityScheme) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    RemoteField[] getFieldsForEdit(String token, String issueKey) throws java.rmi.RemoteException, RemoteException;

    /**
     * Group and user are passed as objects rather than names, as in removeUserFromGroup.
     */
    void addUserToGroup(String token, RemoteGroup group, RemoteUser user) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    void removeUserFromGroup(String token, RemoteGroup group, RemoteUser user) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    boolean logout(String token) throws java.rmi.RemoteException;

    void deleteProject(String token, String projectKey) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteAuthenticationException;

    void deleteIssue(String token, String issueKey) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteAuthenticationException;

    /**
     * Notification and security schemes both come back as RemoteScheme arrays, while permission
     * schemes have their own type.
     */
    RemoteScheme[] getNotificationSchemes(String token) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteAuthenticationException;

    RemotePermissionScheme[] getPermissionSchemes(String token) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteAuthenticationException;

    RemotePermissionScheme createPermissionScheme(String token, String name, String description) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    /**
     * Identifies the scheme by name. By contrast, addPermissionTo and deletePermissionFrom take
     * the scheme object and return a RemotePermissionScheme.
     */
    void deletePermissionScheme(String token, String name) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    RemotePermissionScheme addPermissionTo(String token, RemotePermissionScheme permissionScheme, RemotePermission permission, RemoteEntity entity) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    RemotePermissionScheme deletePermissionFrom(String token, RemotePermissionScheme permissionScheme, RemotePermission permission, RemoteEntity entity) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    RemotePermission[] getAllPermissions(String token) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteAuthenticationException;

    RemoteField[] getFieldsForAction(String token, String issueKey, String actionId) throws java.rmi.RemoteException, RemoteException;

    /**
     * Takes the issue key, an action id string and field values, and returns a RemoteIssue.
     */
    RemoteIssue progressWorkflowAction(String token, String issueKey, String actionId, RemoteFieldValue[] fieldValues) throws java.rmi.RemoteException, RemoteException;

    /**
     * Takes an array of file names and the whole RemoteIssue rather than a key, and returns a
     * boolean.
     */
    boolean addAttachmentToIssue(String token, String[] fileNames, RemoteIssue issue) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    RemoteIssue[] getIssuesFromTextSearch(String token, String searchTerms) throws java.rmi.RemoteException, RemoteException;

    /**
     * Restricts the text search to the given project keys and takes an int cap on the number of
     * results.
     */
    RemoteIssue[] getIssuesFromTextSearchWithProject(String token, String[] projectKeys, String searchTerms, int maxResults) throws java.rmi.RemoteException, RemoteException;

    void deleteUser(String token, String username) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    RemoteGroup updateGroup(String token, RemoteGroup group) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    /**
     * Takes a second group name, swapGroupName, besides the group being deleted.
     */
    void deleteGroup(String token, String groupName, String swapGroupName) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    void refreshCustomFields(String token) throws java.rmi.RemoteException, RemoteException;

    RemoteProject[] getProjectsNoSchemes(String token) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteAuthenticationException;

    /**
     * Adds a RemoteVersion under a project key and returns a RemoteVersion.
     */
    RemoteVersion addVersion(String token, String projectKey, RemoteVersion version) throws java.rmi.RemoteException, RemoteException;

    RemoteProject createProjectFromObject(String token, RemoteProject project) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteValidationException, RemoteAuthenticationException;

    RemoteScheme[] getSecuritySchemes(String token) throws java.rmi.RemoteException, RemotePermissionException, RemoteException, RemoteAuthenticationException;

    /**
     * The filter id is a String, as are the issue keys and action ids elsewhere.
     */
    RemoteIssue[] getIssuesFromFilter(String token, String filterId) throws java.rmi.RemoteException, RemoteException;

}
