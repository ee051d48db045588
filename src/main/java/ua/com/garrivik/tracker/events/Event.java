/*
 * A project event with the project key, user name, time and details text.
 */
package ua.com.garrivik.tracker.events;

import java.util.Date;

/**
 * Something that happened in a project. Events sort newest first.
 */
public class Event implements Comparable<Event> {
    private String projectKey;
    private String userName;
    private Date date;
    private String details;

    public Event() {
        // The no-argument constructor stamps the current time. Project, user and details stay null
        // until they are set.
        this.date = new Date();
    }

    public Event(String projectKey, String userName, Date date) {
        this.projectKey = projectKey;
        this.userName = userName;
        this.date = date;
    }

    public String getProjectKey() {
        return projectKey;
    }

    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Extra text shown below the details; none for a plain event.
     */
    public String getAdditionalInfo() {
        // Subclasses may override this to return the extra text.
        return null;
    }

    public int compareTo(Event o) {
        // The arguments are reversed, so later dates sort first: an event at 10:00 compares below
        // one at 9:00. Events with equal dates compare as 0.
        return o.date.compareTo(date);
    }
}
