/*
 * Opens the ./data folder relative to the working directory and writes every loaded object back
 * through its own store method: system settings, then groups, users, and each project with its
 * permission manager and issues.
 */
package utils;

import ua.com.garrivik.tracker.Group;
import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.fs.Folder;
import ua.com.garrivik.tracker.fs.nativefs.NativeFileSystem;

public class MigrateData {
    // Loads all tracker data and stores it back
    public static void main(String[] args) {
        Folder dataStore = new NativeFileSystem().getFolder("./data");
        Tracker tracker = Tracker.configure(dataStore);
        tracker.getSystemSettings().store();
        for (Group group : tracker.getGroups()) {
            group.store();
        }
        for (User user : tracker.getUsers()) {
            user.store();
        }
        for (Project project : tracker.getProjects()) {
            project.store();
            project.getPermissionManager().store();
            // Issues are reached only through their project, so they are rewritten inside the
            // project loop.
            for (Issue issue : project.getIssues()) {
                issue.store();
            }
        }
    }
}
