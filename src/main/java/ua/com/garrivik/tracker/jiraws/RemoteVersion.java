/*
 * Bean for one remote version: an id, a name, a release date as a Calendar and a released flag.
 */
package ua.com.garrivik.tracker.jiraws;

import java.util.Calendar;

public class RemoteVersion {

    private String id;

    private String name;

    /**
     * The Calendar is kept by reference, and null stands for no date.
     */
    private Calendar releaseDate;

    /**
     * A primitive, so it reads false until setReleased is called.
     */
    private boolean released;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Calendar getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Calendar releaseDate) {
        this.releaseDate = releaseDate;
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }
}
