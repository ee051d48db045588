/*
 * Converts a project to and from a Properties tree holding the name, the default assignee login, a
 * list of versions and a list of components with optional lead logins. Loading resolves logins
 * through the tracker and builds the project. It then calls initialize, so the issue and
 * permission stores exist before the project is returned. Issues and permissions are not read or
 * written here.
 */
package ua.com.garrivik.tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ua.com.garrivik.tracker.storage.ObjectUpdater;
import ua.com.garrivik.tracker.storage.Properties;
import ua.com.garrivik.tracker.storage.Serializer;

class ProjectSerializer implements Serializer<Project> {

    /**
     * Dates are stored as two-digit day, two-digit month and four-digit year separated by dots.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    private final Tracker tracker;

    ProjectSerializer(Tracker tracker) {
        this.tracker = tracker;
    }

    public Project load(ObjectUpdater<Project> updater, Properties properties, String key) {
        List<Properties> versionsProperties = properties.getList("versions");
        List<Version> versions = new ArrayList<Version>();
        for (Properties p : versionsProperties) {
            Date plannedTo = null;
            // A missing or unparseable plannedTo leaves the version without a date instead of
            // failing the load.
            if (p.getProperty("plannedTo") != null) {
                try {
                    plannedTo = dateFormat.parse(p.getProperty("plannedTo"));
                } catch (ParseException e) {
                    plannedTo = null;
                }
            }
            // Anything other than true, ignoring case, loads as unreleased, including a missing
            // value.
            boolean versionReleased = Boolean.parseBoolean(p.getProperty("released"));
            versions.add(new Version(p.getProperty("key"), p.getProperty("name"), plannedTo, versionReleased));
        }
        Project project = new Project(key, properties.getProperty("name"), updater, tracker, versions);
        // Looked up by login in the user directory; a login no longer present leaves the project
        // with no default assignee.
        project.setDefaultAssignee(tracker.getUser(properties.getProperty("defaultAssignee")));
        for (Properties p : properties.getList("components")) {
            Component component = new Component(p.getProperty("key"), p.getProperty("name"));
            User leader = tracker.getUser(p.getProperty("lead"));
            // A component whose lead login is unknown loads with no lead.
            if (leader != null) {
                component.setLead(leader);
            }
            project.addComponent(component);
        }
        // Must follow the version and component setup; it opens the issue directory and writes
        // default permissions if the file is missing.
        project.initialize(tracker.getProjectParentFolder());
        return project;
    }

    /**
     * Writes the optional values only when non-null, matching the null handling in load.
     */
    public void save(Properties properties, Project project) {
        properties.addProperty("name", project.getName());
        if (project.getDefaultAssignee() != null)
            properties.addProperty("defaultAssignee", project.getDefaultAssignee().getLogin());
        List<Properties> versionsProperties = properties.addList("versions", "version");
        for (Version version : project.getVersions()) {
            Properties p = new Properties();
            p.addProperty("key", version.getKey());
            p.addProperty("name", version.getName());
            if (version.getPlannedTo() != null) {
                p.addProperty("plannedTo", dateFormat.format(version.getPlannedTo()));
            }
            p.addProperty("released", String.valueOf(version.isReleased()));
            versionsProperties.add(p);
        }
        List<Properties> componentProperties = properties.addList("components", "component");
        for (Component component : project.getComponents()) {
            Properties p = new Properties();
            p.addProperty("key", component.getKey());
            p.addProperty("name", component.getName());
            if (component.getLead() != null)
                p.addProperty("lead", component.getLead().getLogin());
            componentProperties.add(p);
        }
    }

    public String getKey(Project object) {
        return object.getKey();
    }

}
