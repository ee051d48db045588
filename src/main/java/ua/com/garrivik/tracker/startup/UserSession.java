/*
 * Holds the logged-in user for one HTTP session. login keeps the Tracker user only when the name
 * exists and the password matches, logout clears it, and isLogged reports whether a user is held.
 */
package ua.com.garrivik.tracker.startup;

import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;

public class UserSession {

    private User user;

    public boolean isLogged() {
        return user != null;
    }
    
    public User getUser() {
        return user;
    }

    /**
     * A failed attempt leaves any previously logged-in user in place.
     */
    public boolean login(String username, String password) {
        User user = Tracker.instance().getUser(username);
        if(user != null && user.isCorrectPassword(password)) {
            this.user = user;
            return true;
        } else
            return false;
    }
    
    public void logout() {
        user = null;
    }
}
