/*
 * Handles editing a project version's name and planned release date. versionForm loads the version
 * chosen by projectKey and versionKey into the public fields, formatting the date in the current
 * user's date format. storeVersion validates those fields into messages and, on success, parses
 * the date with that same format, updates the version and stores the project. Each method returns
 * either the edit view name or the project's version list page.
 */
package ua.com.garrivik.tracker.action.manage;

import java.util.Date;

import lime.NamespacePath;

import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.Version;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath(value = "/tracker")
public class EditVersionAction {
    private final Tracker tracker;

    public EditVersionAction(Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Version name field
     */
    public String name;

    public String projectKey;

    public String versionKey;

    /**
     * Date version is planned to be released
     */
    public String plannedTo;

    public Object versionForm() {
        // tracker.getProject must find a project for projectKey; only a missing version is
        // handled, by going back to the version list.
        Version version = tracker.getProject(projectKey).getVersion(versionKey);
        if (version == null) {
            return Pages.versionList(projectKey);
        }
        name = version.getName();
        // The date is shown in the current user's format so that storeVersion can validate and
        // parse it with the same format.
        plannedTo = User.currentUser().getDateFormat().formatDate(version.getPlannedTo());
        return "manage/editVersion";
    }

    public Object storeVersion() {
        // Both checks run before any return, so every error is reported at once: a blank name plus
        // a badly formatted date adds two messages.
        if (Strings.isBlank(name)) {
            messages.addMessage("version.name.empty");
        }
        if (!User.currentUser().getDateFormat().isValidDate(plannedTo)) {
            messages.addMessage("version.plannedDate.format");
        }
        if (!messages.isEmpty()) {
            return "manage/editVersion";
        }
        // Parsing happens only after isValidDate has accepted the text in the user's format.
        Date plannedToDate = User.currentUser().getDateFormat().parseDate(plannedTo);
        Project project = tracker.getProject(projectKey);
        Version version = project.getVersion(versionKey);
        // If the version no longer exists or the user may not manage versions, nothing is stored
        // and the list is shown, which tells of the missing permission.
        if (version == null || !project.getPermissions().canManageVersions()) {
            return Pages.versionList(projectKey);
        }
        version.setName(name);
        version.setPlannedTo(plannedToDate);
        // The changed version is persisted by storing its project, not the version itself.
        project.store();
        return Pages.versionList(projectKey);
    }

    /**
     * Holds the validation errors that storeVersion collects, for display in the editVersion view.
     */
    public Messages messages = new Messages();
}
