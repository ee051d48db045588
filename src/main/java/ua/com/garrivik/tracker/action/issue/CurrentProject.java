/*
 * Gets and sets the project that issue actions treat as the current one.
 */
package ua.com.garrivik.tracker.action.issue;

import ua.com.garrivik.tracker.Project;

public interface CurrentProject {
    Project getCurrentProject();

    void setCurrentProject(Project project);
}
