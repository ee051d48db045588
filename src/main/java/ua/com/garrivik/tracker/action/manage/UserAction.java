/*
 * Lists, creates, edits and deletes users on the admin pages, bounded by the user count in the
 * configured license key. Form values arrive in userForm. Its login decides whether userForm()
 * preloads an existing user for editing or leaves an empty form for a new one. storeUser runs
 * userForm.validate into messages, then either shows the edit view again or writes the user and
 * returns to the user list.
 */
package ua.com.garrivik.tracker.action.manage;

import java.util.List;

import lime.NamespacePath;

import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.configuration.Configurator;
import ua.com.garrivik.tracker.license.LicenseKey;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath(value = "/tracker/admin")
public class UserAction {

    private final Tracker tracker;

    public UserAction(Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Form to create or edit a user
     */
    public UserForm userForm = new UserForm();


    public String userList() {
        return "manage/userList";
    }

    /**
     * @return all tracker users
     */
    public List<User> getUsers() {
        return tracker.getUsers();
    }

    public String getUsersUsage() {
         LicenseKey key = Configurator.getConfiguration().getLicenseKey();
         // Returns null when the license sets no user limit. Otherwise, 7 users against a limit of
         // 10 gives "7 / 10".
         if(!key.isUsersCountLimited())
             return null;
         return tracker.getUsers().size() + " / " + key.getUsersCount();
    }

    public String userForm() {
        User user = tracker.getUser(userForm.login);
        // A known login switches the form into editing mode and preloads the email and name; an
        // unknown login leaves the form for a new user.
        if (user != null) {
            userForm.editing = true;
            userForm.email = user.getEmail();
            userForm.name = user.getName();
        }
        return "manage/editUser";
    }

    public boolean canAddUser() {
        // Counts all users against the license limit: with 10 allowed, 9 existing users still
        // permit one more, while 10 do not.
        return tracker.getUsers().size() < Configurator.getConfiguration().getLicenseKey().getUsersCount();
    }

    public Object storeUser() {
        // At or over the license limit, the request returns to the list without validating or
        // saving. This test also applies to edits of existing users.
        if(tracker.getUsers().size() >= Configurator.getConfiguration().getLicenseKey().getUsersCount()) {
            return Pages.userList();
        }

        if (!userForm.validate(messages, tracker)) {
            return "manage/editUser";
        }

        if (userForm.editing) {
            User user = tracker.getUser(userForm.login);
            user.setName(userForm.name);
            // A blank password on edit keeps the stored one, so the form can change the name and
            // email alone.
            if (!Strings.isBlank(userForm.password)) {
                user.setPassword(userForm.password);
            }
            user.setEmail(userForm.email);
            user.store();
        } else {
            // A new user is created from the form values only after userForm.validate has accepted
            // them.
            tracker.createUser(userForm.login, userForm.password, userForm.email, userForm.name);
        }
        return Pages.userList();

    }

    public Object deleteUser() {
        tracker.deleteUser(userForm.login);
        return Pages.userList();
    }

    /**
     * Messages object to display validation errors to a user
     */
    public Messages messages = new Messages();
}
