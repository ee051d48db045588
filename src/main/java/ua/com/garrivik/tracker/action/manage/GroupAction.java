/*
 * Lists, creates, renames and deletes user groups for the admin pages. add and setGroupName both
 * use validateGroupName; on failure it records a message and the action returns to the groups
 * view. On success, add creates the group or setGroupName renames and stores it, and the action
 * returns the groups page.
 */
package ua.com.garrivik.tracker.action.manage;

import java.util.List;

import lime.NamespacePath;

import ua.com.garrivik.tracker.Group;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath(value = "/tracker/admin")
public class GroupAction {

    private final Tracker tracker;

    public GroupAction(Tracker tracker) {
        this.tracker = tracker;
    }

    public Messages messages = new Messages();

    public String name;

    public String key;

    public Object list() {
        return "manage/groups";
    }

    public Object add() {
        if(!validateGroupName()) {
            return "manage/groups";
        }
        tracker.createGroup(name);
        return Pages.groups();
    }

    /**
     * A blank name is rejected first, then a name already used by any group. It returns at the
     * first failure, so at most one message is added. Renaming a group to its own current name
     * counts as a duplicate.
     */
    private boolean validateGroupName() {
        if (Strings.isBlank(name)) {
            messages.addMessage("group.name.empty");
            return false;
        }
        if(tracker.getGroupWithName(name) != null) {
            messages.addMessage("group.name.duplicate");
            return false;
        }
        return true;
    }

    public Object delete() {
        tracker.deleteGroup(key);
        return Pages.groups();
    }

    public Object setGroupName() {
       // The group is looked up before validation, but it is only changed once validation passes.
       Group group = tracker.getGroup(key);
       if(!validateGroupName()) {
            return "manage/groups";
       }
       group.setName(name);
       group.store();
       return Pages.groups();
    }

    public List<Group> getGroups() {
        return tracker.getGroups();
    }
}
