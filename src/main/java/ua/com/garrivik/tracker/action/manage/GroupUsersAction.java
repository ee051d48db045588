/*
 * Manages the membership of one group, chosen by key, on the admin pages. A user is added or
 * removed by login, and the group is stored after each change before returning to the group's
 * users page. It also supplies the sorted member list and select options for users who are not yet
 * members.
 */
package ua.com.garrivik.tracker.action.manage;

import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import lime.NamespacePath;

import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.SelectOptions;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.ui.SelectOption;

@NamespacePath(value = "/tracker/admin")
public class GroupUsersAction {
    
    private final Tracker tracker;

    public GroupUsersAction(Tracker tracker) {
        this.tracker = tracker;
    }

    public String key;

    public String login;

    public Messages messages = new Messages();

    public Object list() {
        return "manage/groupUsers";
    }

    public Object remove() {
        tracker.getGroup(key).removeUser(login);
        // store follows each change so that the new membership is persisted.
        tracker.getGroup(key).store();
        return Pages.editGroupUsers(key);
    }


     public Object add() {
        User user = tracker.getUser(login);
        if(user == null) {
            messages.addMessage("group.nosuchuser");
            // An unknown login adds a message and renders the groupUsers view instead of
            // redirecting, so the message can be shown.
            return list();
        }
        tracker.getGroup(key).addUser(user);
        tracker.getGroup(key).store();
        return Pages.editGroupUsers(key);
    }

    /**
     * @return sorted set of the group's users
     */
    public SortedSet<User> getUsers() {
        Set<User> users = tracker.getGroup(key).getUsers();
        // Copying the members into a TreeSet orders them by User's natural ordering, so User must
        // be Comparable or this throws ClassCastException.
        return new TreeSet<User>(users);
    }

    /**
     * @return list of SelectOptions with an option for every user not yet in the group.
     */
    public List<SelectOption> getUsersToAddOptions() {
        List<User> users = tracker.getUsers();
        // removeAll edits the list returned by getUsers in place, leaving only non-members before
        // they are turned into options.
        users.removeAll(tracker.getGroup(key).getUsers());
        return SelectOptions.user(users, false);
    }
}
