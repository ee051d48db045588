/*
 * Plain bean for one remote comment: an id, a username, the body text and a Calendar time. Each
 * getter returns exactly what its setter stored; nothing is checked or copied.
 */
package ua.com.garrivik.tracker.jiraws;

import java.util.Calendar;

public class RemoteComment {

    private String id;

    private String username;

    private String body;

    /**
     * The Calendar passed in is kept by reference, so changing that object later also changes this
     * comment's time.
     */
    private Calendar timePerformed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Calendar getTimePerformed() {
        return timePerformed;
    }

    public void setTimePerformed(Calendar timePerformed) {
        this.timePerformed = timePerformed;
    }
}
