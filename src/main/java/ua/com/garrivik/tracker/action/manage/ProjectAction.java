/*
 * Lists, creates, edits and deletes projects on the admin pages. Request values arrive in the
 * public fields. addProject and saveProject validate them into messages, then either return the
 * form view again or change the tracker and go to the project list. editProjectForm fills name and
 * defaultAssignee from the stored project, and saveProject writes them back.
 */
package ua.com.garrivik.tracker.action.manage;

import java.util.List;

import lime.NamespacePath;
import lime.outcome.Redirect;

import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.action.NoSuchUser;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.SelectOptions;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.ui.SelectOption;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath(value = "/tracker/admin")
public class ProjectAction {

    /**
     * Tracker ref
     */
    private final Tracker tracker;

    /**
     * Project name
     */
    public String name;

    /**
     * Project key
     */
    public String key;

    /**
     * Holds the login of the default assignee, or the none option's value meaning no assignee.
     * editProjectForm writes an empty string when the project has none.
     */
    public String defaultAssignee;


    public ProjectAction(Tracker tracker) {
        this.tracker = tracker;
    }


    public String projectList() {
        return "manage/projectList";
    }


    public String newProjectForm() {
        return "manage/newProject";
    }


    public String noProjects() {
        return "manage/noProjects";
    }


    public Object addProject() {
        if (key != null) {
            // The key is trimmed before any check, so " AB " is validated and stored as "AB".
            key = key.trim();
        }
        // A key shorter than two characters fails: "A" adds the length message. Later checks still
        // run.
        if (Strings.isBlank(key) || key.length() < 2) {
            messages.addMessage("project.error.key.length");
        }

        // The key must pass Strings.isLatinLetter and be all upper case, so "ab" fails while "AB"
        // passes.
        if (!Strings.isLatinLetter(key) || !key.toUpperCase().equals(key)) {
            messages.addMessage("project.error.key.letters");
        }

        // A key already used by another project is rejected. Every check runs whatever earlier
        // ones found, so all errors show together.
        if (tracker.getProject(key) != null) {
            messages.addMessage("project.error.key.duplicate");
        }

        if(Strings.isBlank(name)) {
            messages.addMessage("project.error.name.empty");
        }
        if (!messages.isEmpty()) {
            return "manage/newProject";
        }
        tracker.createProject(key, name);
        return Pages.projectList();
    }


    public Redirect delete() {
        tracker.deleteProject(key);
        return Pages.projectList();
    }


    public String editProjectForm() {
        // tracker.getProject must find the project for key; a missing project is not handled here.
        Project project = tracker.getProject(key);
        name = project.getName();
        if (project.getDefaultAssignee() != null) {
            defaultAssignee = project.getDefaultAssignee().getLogin();
        } else {
            defaultAssignee = "";
        }
        return "manage/editProject";
    }


    public Object saveProject() {
        //validation
        if (Strings.isBlank(name)) {
            messages.addMessage("project.error.name.empty");
        }
        // An unknown assignee login ends the request at once with a NoSuchUser outcome. This
        // happens before the name message is shown, and nothing is stored.
        if (!SelectOption.NONE_OPTION.value.equals(defaultAssignee) && tracker.getUser(defaultAssignee) == null) {
            return new NoSuchUser(defaultAssignee);
        }

        if (!messages.isEmpty()) {
            return "manage/editProject";
        }

        Project project = tracker.getProject(key);
        project.setName(name);
        // The none option clears the default assignee. Any other value was already checked above
        // to be a known login.
        if(!SelectOption.NONE_OPTION.value.equals(defaultAssignee)) {
            project.setDefaultAssignee(tracker.getUser(defaultAssignee));
        } else {
            project.setDefaultAssignee(null);
        }
        project.store();
        return Pages.projectList();
    }

    /**
     * Messages object to display validation errors to a user
     */
    public Messages messages = new Messages();

    /**
     * @return current user projects
     */
    public List<Project> getProjects() {
        return tracker.getProjects();
    }

    public List<SelectOption> getAssigneeOptions() {
        // Only users that the project's permissions list as assignees are offered.
        return SelectOptions.user(tracker.getProject(key).getPermissions().getAssignees(), true);
    }
}
