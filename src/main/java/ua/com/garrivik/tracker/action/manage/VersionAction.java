/*
 * Web actions for a project's version list: show it, add a version, remove one, and move one up,
 * down, to the top or to the bottom. The request fills projectKey, name and plannedTo before a
 * method runs. Each action looks up the project and checks canManageVersions. It then changes the
 * project and calls project.store(). Most actions end by redirecting to the version list.
 * Validation failures instead return the "manage/versionList" view name directly, so that the
 * entries in messages are shown there.
 */
package ua.com.garrivik.tracker.action.manage;

import java.util.Date;
import java.util.List;

import lime.NamespacePath;
import lime.outcome.Redirect;

import ua.com.garrivik.tracker.DuplicateNameException;
import ua.com.garrivik.tracker.NoSuchProject;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.Version;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.ui.Message;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath("/tracker")
public class VersionAction {
	private Tracker tracker;
	public Messages messages = new Messages();
	public String projectKey;
	public String name = "";
	public String plannedTo = "";
	
	public VersionAction(Tracker tracker) {
		this.tracker = tracker;
	}
	
	/**
	 * Returns a NoSuchProject or Message outcome for a missing project or permission, otherwise
	 * the view name.
	 */
	public Object versionList() {
		Project project = tracker.getProject(projectKey); 
		if (project == null)
			return new NoSuchProject(projectKey);

		if (!project.getPermissions().canManageVersions())
			return new Message("no.permissions");

		return "manage/versionList";
	}
	
	/**
	 * Assumes the project exists and is used by the rendered view, which versionList reaches only
	 * after its own project check.
	 */
	public List<Version> getVersions() {
		return tracker.getProject(projectKey).getVersions();
	}
	
	public Object addVersion() {
		Project project = tracker.getProject(projectKey); 
		if (project == null)
			return new NoSuchProject(projectKey);

		if (!project.getPermissions().canManageVersions())
			return new Message("no.permissions");

		// Both the name and date checks run before the early return, so both errors can show at
		// once.
		if (Strings.isBlank(name)) {
			messages.addMessage("version.name.empty");
		}
		if (!User.currentUser().getDateFormat().isValidDate(plannedTo)) {
			messages.addMessage("version.plannedDate.format");
		}
		if (!messages.isEmpty())
			return "manage/versionList";
		
		// Parsing happens only after isValidDate accepted plannedTo in the current user's date
		// format.
		Date plannedToDate = User.currentUser().getDateFormat().parseDate(plannedTo);
		
		// store runs only if addVersion did not throw, so a duplicate name leaves nothing saved.
		try {
			project.addVersion(new Version(name, plannedToDate));
			project.store();
		}
		catch(DuplicateNameException e) {
			messages.addMessage("version.name.duplicate");
			// Returns the view rather than a redirect, so the duplicate message stays with this
			// request.
			return "manage/versionList";
		}
		return Pages.versionList(projectKey);
	}

	public Redirect removeVersion() {
		Project project = tracker.getProject(projectKey); 
		// The version list tells of a missing project or permission.
		if (project == null || !project.getPermissions().canManageVersions())
			return Pages.versionList(projectKey);
		project.deleteVersion(name);
		project.store();
		return Pages.versionList(projectKey);
	}
	
	public Redirect up() {
		Project project = tracker.getProject(projectKey);
		if (project == null || !project.getPermissions().canManageVersions())
			return Pages.versionList(projectKey);
		Version version = project.getVersion(name);
		int pos = project.getVersionPosition(version);
		// Position 0 is already first, so nothing moves and nothing is stored.
		if (pos > 0) {
			project.setVersionPosition(version, pos - 1);
			project.store();
		}
		return Pages.versionList(projectKey);
	}

	public Redirect down() {
		Project project = tracker.getProject(projectKey);
		if (project == null || !project.getPermissions().canManageVersions())
			return Pages.versionList(projectKey);
		Version version = project.getVersion(name);
		int pos = project.getVersionPosition(version);
		// The last position is size - 1; with 3 versions, one at position 2 stays put.
		if (pos < project.getVersions().size() - 1) {
			project.setVersionPosition(version, pos + 1);
			project.store();
		}
		return Pages.versionList(projectKey);
	}

	public Redirect top() {
		Project project = tracker.getProject(projectKey);
		if (project == null || !project.getPermissions().canManageVersions())
			return Pages.versionList(projectKey);
		Version version = project.getVersion(name);
		// Unlike up and down, top and bottom store even when the version is already in place.
		project.setVersionPosition(version, 0);
		project.store();
		return Pages.versionList(projectKey);
	}

	public Redirect bottom() {
		Project project = tracker.getProject(projectKey);
		if (project == null || !project.getPermissions().canManageVersions())
			return Pages.versionList(projectKey);
		Version version = project.getVersion(name);
		project.setVersionPosition(version, project.getVersions().size() - 1);
		project.store();
		return Pages.versionList(projectKey);
	}
	
	/**
	 * canUp and canDown repeat the bounds used by up and down, so the view can show only moves
	 * that would change something.
	 */
	public boolean canUp(Version version) {
		return tracker.getProject(projectKey).getVersionPosition(version) > 0;
	}

	public boolean canDown(Version version) {
		return tracker.getProject(projectKey).getVersionPosition(version) < getVersions().size() - 1;
	}
}
