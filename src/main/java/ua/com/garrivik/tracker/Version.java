/*
 * Represents a named project version with a storage key, an optional planned date and a released
 * flag. The shorter constructors draw a new key from Keys.getNextKey and chain into the
 * four-argument one, which rejects a null key or name. Two versions are equal only when both name
 * and key match.
 */
package ua.com.garrivik.tracker;

import java.text.SimpleDateFormat;
import java.util.Date;

import ua.com.garrivik.tracker.storage.Keys;

public class Version
{
    private final String key;
    private String name;
    private boolean released;
    private Date plannedTo;

    public Version(String name)
    {
        this(name, null);
    }

    public Version(String name, Date plannedTo)
    {
        // New versions always start unreleased; only the full constructor can set released to
        // true.
        this(Keys.getNextKey(), name, plannedTo, false);
    }

    public Version(String key, String name, Date plannedTo, boolean released)
    {
        if (key == null)
            throw new IllegalArgumentException("key==null");
        if (name == null)
            throw new IllegalArgumentException("name==null");
        this.key = key;
        this.name = name;
        this.plannedTo = plannedTo;
        this.released = released;
    }

    public String getName()
    {
        return name;
    }

    public boolean isReleased()
    {
        return released;
    }

    public Date getPlannedTo()
    {
        return plannedTo;
    }

    public String getKey()
    {
        return key;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPlannedTo(Date plannedTo)
    {
        this.plannedTo = plannedTo;
    }

    public boolean equals(Object that)
    {
        if (this == that)
            return true;
        if ((that == null) || !(that instanceof Version))
            return false;
        Version version = (Version) that;
        return version.name.equals(name) && version.key.equals(key);
    }

    public int hashCode()
    {
        // Hashes only the name, which stays consistent with equals since equal versions share a
        // name; setName therefore changes the hash.
        return name.hashCode();
    }

    public String toString()
    {
        // The leading space in the pattern separates name and date; with no planned date the
        // result is just the name, e.g. Version{1.0}.
        String formattedPlannedTo = plannedTo != null ? new SimpleDateFormat(" dd.MM.yyyy")
                .format(plannedTo) : "";
        return "Version{" + name + formattedPlannedTo + "}";
    }
}
