/*
 * Central factory for navigation targets. Each method builds a Redirect to one action class and
 * method and adds the request parameters for that target; downloadAttachment returns a finished
 * path string instead. Parameters are passed in three ways: name and value pairs in the
 * constructor, a names array with a values array of the same length and order, or setParameter
 * calls after construction. Parameter names vary between targets, e.g. key, projectKey or
 * issueForm.key for similar values, so renaming one changes what the target receives.
 */
package ua.com.garrivik.tracker.action;

import lime.outcome.Redirect;

import ua.com.garrivik.tracker.Direction;
import ua.com.garrivik.tracker.IssueField;
import ua.com.garrivik.tracker.action.home.HomeAction;
import ua.com.garrivik.tracker.action.issue.AssignIssueAction;
import ua.com.garrivik.tracker.action.issue.AttachmentAction;
import ua.com.garrivik.tracker.action.issue.BrowseIssuesAction;
import ua.com.garrivik.tracker.action.issue.CloseIssueAction;
import ua.com.garrivik.tracker.action.issue.DeleteIssueAction;
import ua.com.garrivik.tracker.action.issue.IssueAction;
import ua.com.garrivik.tracker.action.issue.ReopenIssueAction;
import ua.com.garrivik.tracker.action.issue.ResolveIssueAction;
import ua.com.garrivik.tracker.action.issue.ViewIssueAction;
import ua.com.garrivik.tracker.action.manage.EditVersionAction;
import ua.com.garrivik.tracker.action.manage.GroupAction;
import ua.com.garrivik.tracker.action.manage.GroupUsersAction;
import ua.com.garrivik.tracker.action.manage.MigrateAction;
import ua.com.garrivik.tracker.action.manage.ProjectAction;
import ua.com.garrivik.tracker.action.manage.SystemSettingsAction;
import ua.com.garrivik.tracker.action.manage.UserAction;
import ua.com.garrivik.tracker.action.manage.VersionAction;
import ua.com.garrivik.tracker.configuration.ConfigurationAction;
import ua.com.garrivik.tracker.events.action.TimelineAction;
import ua.com.garrivik.tracker.issuebrowser.action.IssueBrowserConfigurationAction;
import ua.com.garrivik.tracker.license.InvalidLicenseAction;
import ua.com.garrivik.tracker.license.UpdateLicenseAction;
import ua.com.garrivik.tracker.permissions.action.ProjectPermissionsAction;
import ua.com.garrivik.tracker.portlet.action.HomepageSettingsAction;
import ua.com.garrivik.tracker.worklog.TimeReportAction;

public class Pages {

	public static Redirect login() {
		return new Redirect(LoginAction.class, "display");
	}

	/**
	 * Both this and home() go to HomeAction, but to its display and home methods respectively.
	 */
	public static Redirect viewProjects() {
		return new Redirect(HomeAction.class, "display");
	}

	public static Redirect profile() {
		return new Redirect(ProfileAction.class, "form");
	}
	
	public static Redirect home() {
		return new Redirect(HomeAction.class, "home");
	}

	public static Redirect projectList() {
		return new Redirect(ProjectAction.class, "projectList");
	}

	public static Redirect viewIssue(String issueKey) {
		return new Redirect(ViewIssueAction.class, "display", "issueKey", issueKey);
	}

	/**
	 * Same target as viewIssue(String) but with no issueKey parameter.
	 */
	public static Redirect viewIssue() {
		return new Redirect(ViewIssueAction.class, "display");
	}

	/**
	 * Like reopenIssue, this targets the process method directly, while resolveIssue and
	 * closeIssue open display.
	 */
	public static Redirect deleteIssue(String issueKey) {
		return new Redirect(DeleteIssueAction.class, "process", "issueKey", issueKey);
	}
	
	public static Redirect userList() {
		return new Redirect(UserAction.class, "userList");
	}
	
	public static Redirect versionList(String projectKey) {
		return new Redirect(VersionAction.class, "versionList", "projectKey", projectKey);
	}

	/**
	 * Lands on ComponentAction.components, which checks the project again and renders the list.
	 * Every successful add, save or delete in ComponentAction redirects here.
	 */
	public static Redirect manageComponents(String projectKey) {
		return new Redirect(ComponentAction.class, "components", "projectKey", projectKey);
	}

	/**
	 * ComponentAction resolves the project first and then the component, so both keys are needed.
	 * A wrong key yields NoSuchProject or NoSuchComponent.
	 */
	public static Redirect editComponent(String projectKey, String componentKey) {
		return new Redirect(ComponentAction.class, "editComponent", "projectKey", projectKey, "componentKey", componentKey);
	}

	public static Redirect deleteComponent(String projectKey, String componentKey) {
		return new Redirect(ComponentAction.class, "deleteComponent", "projectKey", projectKey, "componentKey", componentKey);
	}

	/**
	 * Sends no parameters at all. BrowseIssuesUrl(true) builds the same target with every filter
	 * parameter at its default.
	 */
	public static Redirect browseIssues() {
		return new Redirect(BrowseIssuesAction.class, "browse");
	}

	/**
	 * The key is sent as filterKey, whereas browseIssuesWithFilter sends its key as filter.key to
	 * useFilter.
	 */
	public static Redirect deleteCustomFilter(String filterKey) {
		Redirect redirect = new Redirect(HomeAction.class, "deleteIssueFilter");
		redirect.setParameter("filterKey", filterKey);
		return redirect;
	}
	
	public static Redirect browseIssues(String projectKey) {
		// filter.project is not among the parameters BrowseIssuesUrl resets, so the two can be
		// combined.
		return new Redirect(BrowseIssuesAction.class, "browse", new String[] {"filter.project" }, new String[] { projectKey } );
	}
	
	public static Redirect browseIssuesWithFilter(String filterKey) {
		Redirect redirect = new Redirect(BrowseIssuesAction.class, "useFilter");
		redirect.setParameter("filter.key", filterKey);
		return redirect;
	}

	/**
	 * Sets only sorting. Field and direction go by their enum names, e.g. IssueField.KEY and
	 * Direction.ASC give "KEY" and "ASC".
	 */
	public static Redirect browseIssues(IssueField comparator, Direction direction) {
		Redirect redirect = new Redirect(BrowseIssuesAction.class, "browse");
		redirect.setParameter("filter.comparator", comparator.name());
		redirect.setParameter("filter.direction", direction.name());		
		return redirect;
	}
	
	/**
	 * Sets only paging.pageStart, as decimal text; no filter parameters are sent.
	 */
	public static Redirect browseIssues(int pageStart) {
		Redirect redirect = new Redirect(BrowseIssuesAction.class, "browse");
		redirect.setParameter("paging.pageStart", "" + pageStart);
		return redirect;
	}

	public static Redirect resolveIssue(String issueKey) {
		return new Redirect(ResolveIssueAction.class, "display", new String[] { "issueKey" }, new String[] { issueKey });
	}

	public static Redirect closeIssue(String issueKey) {
		return new Redirect(CloseIssueAction.class, "display", new String[] { "issueKey" }, new String[] { issueKey });
	}

	public static Redirect reopenIssue(String issueKey) {
		return new Redirect(ReopenIssueAction.class, "process", new String[] { "issueKey" }, new String[] { issueKey });
	}

	/**
	 * start and stop are methods on ViewIssueAction, not separate action classes like the resolve
	 * and close targets.
	 */
	public static Redirect startProgress(String issueKey) {
		return new Redirect(ViewIssueAction.class, "start", new String[] { "issueKey" }, new String[] { issueKey });
	}

	public static Redirect stopProgress(String issueKey) {
		return new Redirect(ViewIssueAction.class, "stop", new String[] { "issueKey" }, new String[] { issueKey });
	}

	public static Redirect editIssue(String issueKey) {
		// Unlike the other issue links, this names the parameter issueForm.key instead of
		// issueKey.
		return new Redirect(IssueAction.class, "editIssue", new String[] { "issueForm.key" }, new String[] { issueKey });
	}

	/**
	 * Adds issueForm.projectKey; the overload without arguments sends no project.
	 */
	public static Redirect newIssue(String projectKey) {
		Redirect redirect = new Redirect(IssueAction.class, "newIssue");
		redirect.setParameter("issueForm.projectKey", projectKey);
		return redirect;
	}

	public static Redirect newIssue() {
		return new Redirect(IssueAction.class, "newIssue");
	}
	
	public static Redirect assignToMe(String issueKey) {
		Redirect redirect = new Redirect(ViewIssueAction.class, "assignToMe");
		redirect.setParameter("issueKey", issueKey);
		return redirect;
	}

	/**
	 * assignToMe calls ViewIssueAction directly, while this opens AssignIssueAction's form.
	 */
	public static Redirect assignIssue(String issueKey) {
		return new Redirect(AssignIssueAction.class, "assignIssueForm", "issueKey", issueKey);
	}
	
	public static Redirect logout() {
		return new Redirect(LoginAction.class, "logout");
	}
	
	public static Redirect newProject() {
		return new Redirect(ProjectAction.class, "newProjectForm");
	}
	
	public static Redirect editProject(String projectKey) {
		// The project key travels as key, not as projectKey as in the version and component links.
		return new Redirect(ProjectAction.class, "editProjectForm", new String[] { "key" }, new String[] { projectKey });
	}
	
	public static Redirect deleteProject(String projectKey) {
		return new Redirect(ProjectAction.class, "delete", new String[] { "key" }, new String[] { projectKey });
	}
	
	public static Redirect editVersion(String projectKey, String versionKey) {
		return new Redirect(EditVersionAction.class, "versionForm", new String[] { "projectKey", "versionKey" }, new String[] { projectKey, versionKey });
	}
	
	public static Redirect removeVersion(String projectKey, String versionKey) {
		// The version key is sent under the parameter name "name", as in the four move methods
		// below.
		return new Redirect(VersionAction.class, "removeVersion", new String[] { "projectKey", "name" }, new String[] { projectKey, versionKey });
	}

	/**
	 * up, top, down and bottom take the same two parameters; only the method name differs.
	 */
	public static Redirect moveVersionUp(String projectKey, String versionKey) {
		return new Redirect(VersionAction.class, "up", new String[] { "projectKey", "name" }, new String[] { projectKey, versionKey });
	}

	public static Redirect moveVersionTop(String projectKey, String versionKey) {
		return new Redirect(VersionAction.class, "top", new String[] { "projectKey", "name" }, new String[] { projectKey, versionKey });
	}

	public static Redirect moveVersionDown(String projectKey, String versionKey) {
		return new Redirect(VersionAction.class, "down", new String[] { "projectKey", "name" }, new String[] { projectKey, versionKey });
	}

	public static Redirect moveVersionBottom(String projectKey, String versionKey) {
		return new Redirect(VersionAction.class, "bottom", new String[] { "projectKey", "name" }, new String[] { projectKey, versionKey });
	}

	public static Redirect selectProject(String projectKey) {
		Redirect redirect = new Redirect(HomeAction.class, "selectProject");
		redirect.setParameter("projectKey", projectKey);
		return redirect;
	}
	
	public static Redirect migration() {
		return new Redirect(MigrateAction.class, "display");
	}

	public static Redirect groups() {
		return new Redirect(GroupAction.class, "list");
	}

	/**
	 * Groups go by key; removeUserFromGroup also sends the member's login.
	 */
	public static Redirect deleteGroup(String key) {
		return new Redirect(GroupAction.class, "delete", new String[]{"key"}, new String[]{key});
	}

	public static Redirect editGroupUsers(String key) {
		return new Redirect(GroupUsersAction.class, "list", new String[]{"key"}, new String[]{key});
	}

	public static Redirect removeUserFromGroup(String key, String login) {
		return new Redirect(GroupUsersAction.class, "remove", new String[]{"key", "login"}, new String[]{key, login});
	}
	
	public static Redirect forgotPassword() {
		return new Redirect(PasswordReminderAction.class, "display");
	}

	public static Redirect systemSettings() {
		return new Redirect(SystemSettingsAction.class, "display");
	}
	
	/**
	 * Sends projectKey and type as given to ProjectPermissionsAction.remove.
	 */
	public static Redirect deleteAllowed(String projectKey, String type) {
		Redirect redirect = new Redirect(ProjectPermissionsAction.class, "remove");
		redirect.setParameter("projectKey", projectKey);
		redirect.setParameter("type", type);
		return redirect;
	}
	
	public static Redirect projectPermissions(String projectKey) {
		Redirect redirect = new Redirect(ProjectPermissionsAction.class, "display");
		redirect.setParameter("projectKey", projectKey);
		return redirect;
	}

	public static Redirect attachToIssue(String issueKey) {
		Redirect redirect = new Redirect(AttachmentAction.class, "form");
		redirect.setParameter("issueKey", issueKey);
		return redirect;
	}
	
	public static Redirect deleteAttachment(String issueKey, String name) {
		Redirect redirect = new Redirect(AttachmentAction.class, "deleteAttachment");
		redirect.setParameter("issueKey", issueKey);
		redirect.setParameter("name", name);
		return redirect;
	}

	/**
	 * Returns a string, not a Redirect: the path, then the file name URL-encoded as UTF-8 as the
	 * last path segment and again as the name query value. For "my file.txt", URLEncoder gives
	 * "my+file.txt", so the result ends "/my+file.txt?issueKey=...&name=my+file.txt". issueKey is
	 * appended as given.
	 */
	public static String downloadAttachment(String issueKey, String name) {
		Redirect redirect = new Redirect(AttachmentAction.class, "downloadAttachment");
		String encodedName = java.net.URLEncoder.encode(name, java.nio.charset.StandardCharsets.UTF_8);
		return redirect.getPath() + "/" + encodedName + "?issueKey=" + issueKey + "&name=" + encodedName;
	}
	
	public static Redirect preferences() {
		return new Redirect(PreferencesAction.class, "form");
	}
	
	public static Redirect timeline() {
		return new Redirect(TimelineAction.class, "display");
	}
	
	/**
	 * watch and stopWatch are both methods on ViewIssueAction and take only the issue key.
	 */
	public static Redirect stopWatch(String issueKey) {
		return new Redirect(ViewIssueAction.class, "stopWatch", "issueKey", issueKey);
	}
	
	public static Redirect watch(String issueKey) {
		return new Redirect(ViewIssueAction.class, "watch", "issueKey", issueKey);
	}
	
	public static Redirect configuration() {
		return new Redirect(ConfigurationAction.class, "display");
	}
	
	public static Redirect invalidLicense() {
		return new Redirect(InvalidLicenseAction.class, "display");
	}

	public static Redirect licenseKey() {
		return new Redirect(UpdateLicenseAction.class, "display");
	}

	public static Redirect editIssueBrowserConfiguration() {
		return new Redirect(IssueBrowserConfigurationAction.class, "editConfiguration");
	}

	public static Redirect configureHomepage() {
		return new Redirect(HomepageSettingsAction.class, "configure");
	}
	
	/**
	 * Sends both the issue key and workLogItemKey to ViewIssueAction.deleteWorkLog.
	 */
	public static Redirect deleteWorkLogItem(String issueKey, String workLogItemKey) {
		return new Redirect(ViewIssueAction.class, "deleteWorkLog", "issueKey", issueKey, "workLogItemKey", workLogItemKey);
	}
	
	public static Redirect timeReport(String projectKey) {
		return new Redirect(TimeReportAction.class, "configure", "projectKey", projectKey);
	}
}
