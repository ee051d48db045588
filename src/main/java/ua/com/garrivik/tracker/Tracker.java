/*
 * Central singleton holding the tracker's users, groups, projects and system settings, each in its
 * own store under the root folder, plus the listeners that receive issue events. configure must
 * run before instance. The constructor makes sure the users and administrators groups and a
 * settings record exist. Creating a user adds it to the users group. Deleting a user clears it
 * from groups, issues and project permissions, and deleting a group clears it from project
 * permissions. Issue lookups search only projects whose permissions mark them visible.
 */
package ua.com.garrivik.tracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import ua.com.garrivik.tracker.events.EventRecorder;
import ua.com.garrivik.tracker.events.IssueEvent;
import ua.com.garrivik.tracker.events.MailerDeamon;
import ua.com.garrivik.tracker.events.Notifier;
import ua.com.garrivik.tracker.events.PasswordResetEmail;
import ua.com.garrivik.tracker.events.TrackerEventListener;
import ua.com.garrivik.tracker.fs.File;
import ua.com.garrivik.tracker.fs.Folder;
import ua.com.garrivik.tracker.permissions.PermissionManager;
import ua.com.garrivik.tracker.storage.Keys;
import ua.com.garrivik.tracker.storage.ObjectDirectory;
import ua.com.garrivik.tracker.storage.SingleObjectStore;

public class Tracker {
    private final ObjectDirectory<User> userDirectory;
    private final ObjectDirectory<Project> projectDirectory;
    private final ObjectDirectory<Group> groupDirectory;
    private final SingleObjectStore<SystemSettings> systemSettingsStore;
    private final List<TrackerEventListener> eventListeners;
    private final EventRecorder eventRecorder;
    private Folder trackerFolder;
    /**
     * Replaced on each configure call; instance throws until the first one.
     */
    private static Tracker instance;

    // trackerFolder - root folder of tracker data
    public static Tracker configure(Folder trackerFolder) {
        instance = new Tracker(trackerFolder);
        return instance;
    }

    public static Tracker instance() {
        if (instance == null)
            throw new IllegalStateException("tracker not configured");
        return instance;
    }

    /**
     * The users group is created before the project directory is opened, since initializing a new
     * project grants every permission to that group.
     */
    private Tracker(Folder trackerFolder) {
        this.trackerFolder = trackerFolder;
        Folder userFolder = trackerFolder.getFolder("users");
        userDirectory = new ObjectDirectory<User>(new UserSerializer(), userFolder);
        Folder groupsFolder = trackerFolder.getFolder("groups");
        groupDirectory = new ObjectDirectory<Group>(new GroupSerializer(this), groupsFolder);
        // Groups are matched by name, not key, because createGroup assigns a generated key.
        if (getAllUsersGroup() == null)
            createGroup("users");
        if (getAdministratorsGroup() == null) {
            createGroup("administrators");
        }
        Folder projectsFolder = trackerFolder.getFolder("projects");
        projectDirectory = new ObjectDirectory<Project>(new ProjectSerializer(this), projectsFolder);
        File systemSettingsFile = trackerFolder.getFile("settings");
        systemSettingsStore = new SingleObjectStore<SystemSettings>(new SystemSettingsSerializer(), systemSettingsFile);
        // First start: a default settings record is stored so later getSystemSettings calls find
        // one.
        if (systemSettingsStore.getObject() == null) {
            systemSettingsStore.saveOrUpdate(new SystemSettings(systemSettingsStore));
        }
        // events
        eventListeners = new ArrayList<TrackerEventListener>();
        // Each event goes to the recorder first, then the notifier, in list order.
        eventRecorder = new EventRecorder(trackerFolder.getFolder("events"));
        Notifier notifier = new Notifier();
        eventListeners.add(eventRecorder);
        eventListeners.add(notifier);
    }

    public User getUser(String login) {
        return userDirectory.getObjects().get(login);
    }

    public List<User> getUsers() {
        Collection<User> values = userDirectory.getObjects().values();
        return new ArrayList<User>(values);
    }

    /**
     * Rejects an existing login, sets the password and default browser and homepage settings,
     * saves the user, then adds it to the users group and stores that group.
     */
    public User createUser(String login, String password, String email, String name) throws DuplicateNameException {
        if (userDirectory.getObjects().containsKey(login))
            throw new DuplicateNameException();
        User user = new User(login, email, name, userDirectory);
        user.setPassword(password);
        user.getIssueBrowserConfiguration().resetToDefault();
        user.getHomepageSettings().resetToDefault();
        userDirectory.saveOrUpdate(user);
        getAllUsersGroup().addUser(user);
        getAllUsersGroup().store();
        return user;
    }

    /**
     * Removes the user record first, then clears references to it: group membership, comment
     * authorship, assignee, reporter, watcher entries and every permission grant in each project.
     * Each issue is stored at most once, and only when something changed.
     */
    public void deleteUser(String login) {
        User user = userDirectory.getObjects().get(login);
        if (user == null)
            throw new IllegalArgumentException("No such user");

        userDirectory.delete(login);

        for (Group group : getGroups()) {
            if (group.containsUser(user)) {
                group.removeUser(login);
                group.store();
            }
        }

        for (Project project : getProjects()) {
            for (Issue issue : project.getIssues()) {
                boolean updated = false;
                for (Comment comment : issue.getComments()) {
                    if (user.equals(comment.getAuthor())) {
                        comment.setAuthor(null);
                        updated = true;
                    }
                }
                if (user.equals(issue.getAssignee())) {
                    issue.setAssignee(null);
                    updated = true;
                }
                if (user.equals(issue.getReporter())) {
                    issue.setReporter(null);
                    updated = true;
                }
                if (issue.getWatchers().contains(user)) {
                    issue.getWatchers().remove(user);
                    updated = true;
                }
                if (updated)
                    issue.store();
            }
            for (PermissionManager.PermissionType type : PermissionManager.PermissionType.values())
                project.getPermissionManager().disallow(type, user);
            project.getPermissionManager().store();
        }

    }

    /**
     * Linear search by name; the constructor creates this group when it is missing.
     */
    public Group getAllUsersGroup() {
        for (Group g : getGroups()) {
            if ("users".equals(g.getName()))
                return g;
        }
        return null;
    }

    public Group getAdministratorsGroup() {
        for (Group g : getGroups()) {
            if ("administrators".equals(g.getName()))
                return g;
        }
        return null;
    }

    public List<Group> getGroups() {
        Collection<Group> values = groupDirectory.getObjects().values();
        return new ArrayList<Group>(values);
    }

    /**
     * Returns the first group with that exact name; createGroup does not enforce unique names.
     */
    public Group getGroupWithName(String name) {
        for (Group group : getGroups())
            if (group.getName().equals(name))
                return group;
        return null;
    }

    /**
     * Key comes from Keys.getNextKey; the name is not checked against existing groups, and the new
     * group starts with no users.
     */
    public Group createGroup(String name) {
        Group group = new Group(Keys.getNextKey(), groupDirectory, name, new HashSet<User>());
        groupDirectory.saveOrUpdate(group);
        return group;
    }

    /**
     * Throws for an unknown key; otherwise deletes the group and revokes every permission type
     * from it in each project.
     */
    public void deleteGroup(String key) {
        Group group = groupDirectory.getObjects().get(key);
        if (group == null)
            throw new IllegalArgumentException("No such group");
        groupDirectory.delete(key);
        for (Project project : getProjects()) {
            for (PermissionManager.PermissionType type : PermissionManager.PermissionType.values())
                project.getPermissionManager().disallow(type, group);
            project.getPermissionManager().store();
        }
    }

    public Group getGroup(String key) {
        return groupDirectory.getObjects().get(key);
    }

    public List<Project> getProjects() {
        Collection<Project> values = projectDirectory.getObjects().values();
        return new ArrayList<Project>(values);
    }

    /**
     * Copy of all projects minus those whose permissions mark them not visible.
     */
    public List<Project> getVisibleProjects() {
        Collection<Project> values = projectDirectory.getObjects().values();
        ArrayList<Project> result = new ArrayList<Project>(values);
        Iterator<Project> i = result.iterator();
        while (i.hasNext()) {
            Project project = i.next();
            if (!project.getPermissions().isProjectVisible())
                i.remove();
        }
        return result;
    }

    /**
     * Key must already be upper case: WEB is accepted and Web throws. initialize runs before the
     * save, so the issue directory and permissions file are in place first.
     */
    public Project createProject(String key, String name) throws DuplicateNameException {
        if (!key.toUpperCase().equals(key)) {
            throw new IllegalArgumentException("Project key should be uppercase");
        }
        if (getProject(key) != null) {
            throw new DuplicateNameException();
        }
        Project project = new Project(key, name, projectDirectory, this, new ArrayList<Version>());
        project.initialize(getProjectParentFolder());
        projectDirectory.saveOrUpdate(project);
        return project;
    }

    /**
     * Same folder the project directory is read from; issue folders and the permissions folder sit
     * under it.
     */
    Folder getProjectParentFolder() {
        return trackerFolder.getFolder("projects");
    }

    Folder getAttachmentFolder (){
        return trackerFolder.getFolder("attachments");
    }

    /**
     * Deletes the issue folder, the permissions file and the project record in that order; an
     * unknown key fails with a NullPointerException at the first step.
     */
    public void deleteProject(String projectKey) {
        getProject(projectKey).getIssueFolder(getProjectParentFolder()).delete();
        getProjectParentFolder().getFolder("permissions").getFile(projectKey).delete();
        projectDirectory.delete(projectKey);
    }

    public Project getProject(String projectKey) {
        return projectDirectory.getObjects().get(projectKey);
    }

    /**
     * Searches visible projects in directory order and returns the first match; issues in hidden
     * projects are not found.
     */
    public Issue getIssue(String issueKey) {
        for (Project project : getVisibleProjects()) {
            Issue issue = project.getIssue(issueKey);
            if (issue != null)
                return issue;
        }
        return null;
    }

    public List<Issue> getVisibleIssues() {
        List<Issue> issues = new ArrayList<Issue>();
        for (Project project : getVisibleProjects())
            for (Issue issue : project.getIssues())
                issues.add(issue);
        return issues;
    }

    public EventRecorder getEventRecorder() {
        return eventRecorder;
    }

    /**
     * Delivery is synchronous, so a listener that throws stops delivery to the listeners after it.
     */
    public void addEvent(IssueEvent event) {
        for (TrackerEventListener listener : eventListeners)
            listener.event(event);
    }

    /**
     * The user generates the new password, an email carrying it is queued, and the password is
     * also returned to the caller.
     */
    public String resetPassword(User user) {
        String password = user.resetPassword();
        MailerDeamon.add(new PasswordResetEmail(user, password));
        return password;
    }

    public SystemSettings getSystemSettings() {
        return systemSettingsStore.getObject();
    }

}
