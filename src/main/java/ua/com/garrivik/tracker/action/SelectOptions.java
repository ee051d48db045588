/*
 * Static builders that turn domain lists and enums into SelectOption lists for drop-downs, keeping
 * the source order. Methods that take a hasNone flag put SelectOption.NONE_OPTION first when it is
 * true, so hasNone true with an empty input list yields just that one option. Versions, projects,
 * groups and components are keyed by getKey(), users by login and resolutions by code. Enum-based
 * lists use the constant name with its localized name.
 */
package ua.com.garrivik.tracker.action;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.Component;
import ua.com.garrivik.tracker.Group;
import ua.com.garrivik.tracker.IssueField;
import ua.com.garrivik.tracker.IssueType;
import ua.com.garrivik.tracker.Priority;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Resolution;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.Version;
import ua.com.garrivik.tracker.ui.SelectOption;

public class SelectOptions {
    
    /**
     * The none option comes before any version; for example, two versions with hasNone true give
     * three entries.
     */
    public static List<SelectOption> version(List<Version> versions, boolean hasNone) {
        List<SelectOption> selectOptions = new ArrayList<SelectOption>();
        if (hasNone) {
            selectOptions.add(SelectOption.NONE_OPTION);
        }
        for (Version version : versions) {
            selectOptions.add(new SelectOption(version.getKey(), version.getName()));
        }
        return selectOptions;
    }
    
    public static List<SelectOption> priority() {
        List<SelectOption> selectOptions = new ArrayList<SelectOption>();
        // The four priorities are listed explicitly rather than taken from Priority.values(), so a
        // newly added Priority constant does not appear here until it is listed.
        selectOptions.add(new SelectOption(Priority.CRASH.toString(), Priority.CRASH.localizedName()));
        selectOptions.add(new SelectOption(Priority.CRITICAL.toString(), Priority.CRITICAL.localizedName()));
        selectOptions.add(new SelectOption(Priority.IMPORTANT.toString(), Priority.IMPORTANT.localizedName()));
        selectOptions.add(new SelectOption(Priority.NOT_IMPORTANT.toString(), Priority.NOT_IMPORTANT.localizedName()));
        return selectOptions;
    }
    
    public static List<SelectOption> issueType() {
        // The options follow the declaration order of IssueType, and name() gives each constant's
        // exact declared name as the value.
        IssueType[] issueTypes = IssueType.values();
        List<SelectOption> result = new ArrayList<SelectOption>();
        for (IssueType issueType : issueTypes) {
            result.add(new SelectOption(issueType.name(), issueType.localizedName()));
        }
        return result;
    }

    /**
     * This builder has no hasNone flag, so a resolution list never starts with the none option.
     */
    public static List<SelectOption> resolution(List<Resolution> resolutions) {
        List<SelectOption> selectOptions = new ArrayList<SelectOption>();
        for (Resolution resolution : resolutions) {
            selectOptions.add(new SelectOption(resolution.getCode(), resolution.getName()));
        }
        return selectOptions;
    }

    public static List<SelectOption> project(List<Project> projects, boolean hasNone) {
        List<SelectOption> selectOptions = new ArrayList<SelectOption>();
        if (hasNone) {
            selectOptions.add(SelectOption.NONE_OPTION);
        }
        for (Project project : projects) {
            selectOptions.add(new SelectOption(project.getKey(), project.getName()));
        }
        return selectOptions;
    }

    /**
     * Users are keyed by login rather than by a key, so the selected value is the login string.
     */
    public static List<SelectOption> user(List<User> users, boolean hasNone) {
        List<SelectOption> selectOptions = new ArrayList<SelectOption>();
        if (hasNone) {
            selectOptions.add(SelectOption.NONE_OPTION);
        }
        for (User user : users) {
            selectOptions.add(new SelectOption(user.getLogin(), user.getName()));
        }
        return selectOptions;
    }

    public static List<SelectOption> groups(List<Group> groups, boolean hasNone) {
        List<SelectOption> selectOptions = new ArrayList<SelectOption>();
        if (hasNone) {
            selectOptions.add(SelectOption.NONE_OPTION);
        }
        for (Group group : groups) {
            selectOptions.add(new SelectOption(group.getKey(), group.getName()));
        }
        return selectOptions;
    }

    /**
     * Every IssueField constant is offered, in declaration order, with its localized name as the
     * label.
     */
    public static List<SelectOption> issueComparators() {
        List<SelectOption> result = new ArrayList<SelectOption>();
        for (IssueField issueComparator : IssueField.values()) {
            result.add(new SelectOption(issueComparator.name(), issueComparator.localizedName()));
        }
        return result;
    }
    
    /**
     * An empty component list with hasNone false yields an empty list.
     */
    public static List<SelectOption> components(List<Component> components, boolean hasNone) {
        List<SelectOption> result = new ArrayList<SelectOption>();
        if (hasNone) {
            result.add(SelectOption.NONE_OPTION);
        }
        for (Component component : components) {
            result.add(new SelectOption(component.getKey(), component.getName()));
        }
        return result;
    }

}
