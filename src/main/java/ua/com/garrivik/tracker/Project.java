/*
 * Models one tracked project. Its versions and components are held in memory, its issues live in a
 * per-project issue directory, and its permission set sits in a separate single-object store. A
 * project must be initialized with the parent folder before any issue or permission call, because
 * initialize creates both stores. New issue keys are built from the project key plus the next free
 * index. Deleting a version or component clears that reference from every issue and stores each
 * changed issue. A change to the Assignable permission clears the default assignee once it is no
 * longer assignable, then persists the project.
 */
package ua.com.garrivik.tracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ua.com.garrivik.tracker.fs.File;
import ua.com.garrivik.tracker.fs.Folder;
import ua.com.garrivik.tracker.permissions.PermissionChangeListener;
import ua.com.garrivik.tracker.permissions.PermissionManager;
import ua.com.garrivik.tracker.permissions.PermissionManagerSerializer;
import ua.com.garrivik.tracker.permissions.ProjectPermissions;
import ua.com.garrivik.tracker.storage.ObjectDirectory;
import ua.com.garrivik.tracker.storage.ObjectUpdater;
import ua.com.garrivik.tracker.storage.SingleObjectStore;
import ua.com.garrivik.tracker.util.InvalidIssueKeyException;
import ua.com.garrivik.tracker.util.IssueKey;

public class Project {
    private Tracker tracker;
    private final String key;
    private String name;
    private User defaultAssignee;
    /**
     * Receives this whole project on store; name, version, component and default assignee changes
     * stay in memory until then.
     */
    private final ObjectUpdater<Project> updater;
    private List<Version> versions;
    /**
     * Created in initialize, so it is null until then.
     */
    private ObjectDirectory<Issue> issueDirectory;
    /**
     * Holds the project's permission manager in its own file, named by the project key, under the
     * permissions folder.
     */
    private SingleObjectStore<PermissionManager> permissions;
    private List<Component> components;

    /**
     * Keeps the given versions list itself, so later adds, removes and moves change the caller's
     * list too; components start empty.
     */
    Project(String key, String name, ObjectUpdater<Project> updater, Tracker tracker, List<Version> versions) {
        this.key = key;
        this.name = name;
        this.updater = updater;
        this.tracker = tracker;
        this.versions = versions;
        this.components = new ArrayList<Component>();
    }

    // project must be initialized after creation
    protected void initialize(Folder projectParentFolder) {
        // Issues live in a folder named by the project key plus .issues under the parent folder.
        issueDirectory = new ObjectDirectory<Issue>(new IssueSerializer(tracker, this), getIssueFolder(projectParentFolder));
        File permissionsFile = projectParentFolder.getFolder("permissions").getFile(key);
        permissions = new SingleObjectStore<PermissionManager>(new PermissionManagerSerializer(tracker), permissionsFile);
        // First run for this project: every permission type is granted to the all-users group and
        // saved, so a new project starts open to all users.
        if (permissions.getObject() == null) {
            PermissionManager projectPermissions = new PermissionManager(permissions);
            for (PermissionManager.PermissionType type : PermissionManager.PermissionType.values())
                projectPermissions.allow(type, tracker.getAllUsersGroup());
            permissions.saveOrUpdate(projectPermissions);
        }
        // Runs whether the manager was just created or already stored, so the default-assignee
        // check follows every later permission change.
        permissions.getObject().setListener(new NullAssigneePermissionChangeListener());
    }

    public Folder getIssueFolder(Folder projectParentFolder) {
        return projectParentFolder.getFolder(key + ".issues");
    }

    /**
     * Scans all issues for the highest numeric index and returns one more; a key that fails to
     * parse counts as 1. Example: issues P-3 and P-7 give 8, no issues give 1, and a lone P-1
     * gives 2.
     */
    private int getNewIssueIndex() {
        List<Issue> issues = getIssues();
        if (issues.isEmpty())
            return 1;
        int maxIndex = 1;
        for (Issue issue : issues) {
            int index = 1;
            try {
                index = new IssueKey(issue.getKey()).getIssueIndex();
            } catch (InvalidIssueKeyException e) {
                // skip this excption
            }
            if (index > maxIndex) {
                maxIndex = index;
            }
        }
        return maxIndex + 1;
    }

    /**
     * Example: project key WEB whose highest issue is WEB-12 yields WEB-13; each call rescans
     * every issue.
     */
    private String getNewIssueKey() {
        return key + "-" + getNewIssueIndex();
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Public entry point: assigns the next free key and OPEN status, then stores the issue.
     */
    public Issue createIssue(String summary, String description, User reporter, User assignee,
            Version affects, Version fix, IssueType type, Priority priority, Resolution resolution) {
        return createIssue(summary, description, reporter, assignee, affects, fix, getNewIssueKey(), IssueStatus.OPEN,
                type, priority, resolution);
    }

    /**
     * Takes an explicit key and status; every field is set before store, so the issue is written
     * once.
     */
    Issue createIssue(String summary, String description, User reporter, User assignee, Version affects, Version fix, String key,
            IssueStatus status, IssueType type, Priority priority, Resolution resolution) {
        Issue issue = new Issue(issueDirectory, this, key);
        issue.setSummary(summary);
        issue.setDescription(description);
        issue.setReporter(reporter);
        issue.setAssignee(assignee);
        issue.setStatus(status);
        issue.setAffectsVersion(affects);
        issue.setFixVersion(fix);
        issue.setType(type);
        issue.setPriority(priority);
        issue.setResolution(resolution);
        issue.store();
        return issue;
    }

    /**
     * Returns an unsaved issue with a fresh key; nothing is written until the caller stores it, so
     * two calls before any store receive the same key.
     */
    public Issue addIssue() {
        return new Issue(issueDirectory, this, getNewIssueKey());
    }

    /**
     * Returns a new list, so callers can store or delete issues while iterating it.
     */
    public List<Issue> getIssues() {
        return new ArrayList<Issue>(issueDirectory.getObjects().values());
    }

    public Issue getIssue(String issueKey) {
        return issueDirectory.getObjects().get(issueKey);
    }

    /**
     * Copy of the ordered version list; changing it does not affect the project.
     */
    public List<Version> getVersions() {
        return new ArrayList<Version>(versions);
    }

    public Version getVersion(String versionKey) {
        for (Version version : versions)
            if (version.getKey().equals(versionKey))
                return version;
        return null;
    }

    /**
     * Rejects a version whose name matches an existing one; keys are not compared, and the list
     * changes in memory only.
     */
    public Version addVersion(Version version) throws DuplicateNameException {
        for (Version v : versions)
            if (v.getName().equals(version.getName()))
                throw new DuplicateNameException("project " + this + " already contains version " + version);
        versions.add(version);
        return version;
    }

    /**
     * Clears fix and affects references to the removed version and stores each changed issue; an
     * issue matching both is stored twice.
     */
    private void reassignIssuesOf(Version version) {
        for (Issue issue : getIssues()) {
            if (version.equals(issue.getFix())) {
                issue.setFixVersion(null);
                issue.store();
            }
            if (version.equals(issue.getAffects())) {
                issue.setAffectsVersion(null);
                issue.store();
            }
        }
    }

    /**
     * Removes only the first version with that key, then detaches it from issues; an unknown key
     * does nothing.
     */
    public void deleteVersion(String versionKey) {
        Iterator<Version> iterator = versions.iterator();
        while (iterator.hasNext()) {
            Version version = iterator.next();
            if (version.getKey().equals(versionKey)) {
                iterator.remove();
                reassignIssuesOf(version);
                break;
            }
        }
    }

    public Workflow getWorkflow() {
        return new Workflow();
    }

    /**
     * Deletes each attachment first, then removes the issue record from the directory by its key.
     */
    public void deleteIssue(Issue issue) {
        for (IssueAttachment attachment : issue.getAttachments())
            attachment.delete();
        issueDirectory.delete(issue.getKey());
    }

    public void store() {
        updater.saveOrUpdate(this);
    }

    /**
     * Identity is the project key alone, matching equals.
     */
    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (obj instanceof Project) {
            Project project = (Project)obj;
            return key.equals(project.key);
        }
        return false;
    }

    /**
     * Zero-based index in the version order, or -1 when absent, compared with Version.equals.
     */
    public int getVersionPosition(Version version) {
        int i = 0;
        for (Version v : getVersions()) {
            if (v.equals(version))
                return i;
            i++;
        }
        return -1;
    }

    /**
     * Throws IllegalArgumentException when the version is not in the list or the position is
     * outside it.
     */
    public void setVersionPosition(Version version, int newPosition) {
        int oldPosition = getVersionPosition(version);
        if (oldPosition == -1)
            throw new IllegalArgumentException();
        if (newPosition >= getVersions().size() || newPosition < 0)
            throw new IllegalArgumentException();
        if (newPosition == oldPosition)
            return;
        // Remove then insert; the size is the same after both steps, so the bound check above
        // holds. Example: versions A, B, C moving A to 2 gives B, C, A.
        versions.remove(oldPosition);
        versions.add(newPosition, version);
    }

    public IssueType getDefaultIssueType() {
        return IssueType.DEFECT;
    }

    public Priority getDefaultPriority() {
        return Priority.IMPORTANT;
    }

    /**
     * Builds a fresh list of six resolutions on each call; names are resource keys that
     * Resolution.getName localizes.
     */
    public List<Resolution> getResolutions() {
        List<Resolution> result = new ArrayList<Resolution>();
        result.add(new Resolution(0, "resolution.fixed"));
        result.add(new Resolution(1, "resolution.wontfix"));
        result.add(new Resolution(2, "resolution.duplicate"));
        result.add(new Resolution(3, "resolution.incomplete"));
        result.add(new Resolution(4, "resolution.cantreproduce"));
        result.add(new Resolution(5, "resolution.notabug"));
        return result;
    }

    /**
     * Returns null for any code outside 0 to 5.
     */
    public Resolution getResolution(int code) {
        for (Resolution resolution : getResolutions()) {
            if (resolution.getCode() == code)
                return resolution;
        }
        return null;
    }

    /**
     * Code 0, the fixed resolution.
     */
    public Resolution getDefaultResolution() {
        return getResolution(0);
    }

    public Tracker getTracker() {
        return tracker;
    }

    /**
     * Same object as getPermissionManager, exposed through the narrower ProjectPermissions type.
     */
    public ProjectPermissions getPermissions() {
        return permissions.getObject();
    }

    public PermissionManager getPermissionManager() {
        return permissions.getObject();
    }

    public User getDefaultAssignee() {
        return defaultAssignee;
    }

    /**
     * Not checked against the Assignable permission here; only a permission change triggers that
     * check.
     */
    public void setDefaultAssignee(User defaultAssignee) {
        this.defaultAssignee = defaultAssignee;
    }

    public List<Component> getComponents() {
        return new ArrayList<Component>(components);
    }

    /**
     * No duplicate check on key or name, unlike addVersion.
     */
    public Component addComponent(Component component) {
        components.add(component);
        return component;
    }

    public Component getComponent(String componentKey) {
        for (Component component : components) {
            if (component.getKey().equals(componentKey))
                return component;
        }
        return null;
    }

    /**
     * Clears the component from every issue that uses it and stores each one, then drops it from
     * the list.
     */
    public void deleteComponent(Component component) {
        if (component == null)
            throw new IllegalArgumentException("component is null");
        for (Issue issue : getIssues()) {
            if (component.equals(issue.getComponent())) {
                issue.setComponent(null);
                issue.store();
            }
        }
        components.remove(component);
    }

    /**
     * Reacts to user and group permission changes in the same way.
     */
    private class NullAssigneePermissionChangeListener implements PermissionChangeListener {

        public void permissionChanged(PermissionManager.PermissionType type, User user, boolean allowed) {
            checkDefaultAssignee(type);
        }

        public void permissionChanged(PermissionManager.PermissionType type, Group group, boolean allowed) {
            checkDefaultAssignee(type);
        }

        /**
         * Only the Assignable type matters; when the default assignee is not among the assignees
         * it is cleared and the project stored. When it is already null and the assignee set lacks
         * null, the project is stored again anyway.
         */
        private void checkDefaultAssignee(PermissionManager.PermissionType type) {
            if (type == PermissionManager.PermissionType.Assignable) {
                if (!getPermissions().getAssignees().contains(getDefaultAssignee())) {
                    setDefaultAssignee(null);
                    store();
                }
            }
        }

    }
}
