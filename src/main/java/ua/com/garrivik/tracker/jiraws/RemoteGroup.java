/*
 * Bean for a group whose members are a RemoteUser array, stored and returned by reference.
 */
package ua.com.garrivik.tracker.jiraws;

public class RemoteGroup {

    private RemoteUser[] users;

    public RemoteUser[] getUsers() {
        return users;
    }

    public void setUsers(RemoteUser[] users) {
        this.users = users;
    }
}
