/*
 * Bean for a remote user with name, email and fullname as plain strings. No format is checked, and
 * each may be null until it is set.
 */
package ua.com.garrivik.tracker.jiraws;

public class RemoteUser {

    private String name;

    private String email;

    private String fullname;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }
}
