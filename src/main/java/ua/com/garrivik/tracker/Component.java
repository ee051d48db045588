/*
 * A tracker component with a fixed key and a changeable name and lead. Because equality uses the
 * key and ordering uses the name, two components with different keys but the same name compare as
 * 0 while being unequal. A sorted set keeps only one of them.
 */
package ua.com.garrivik.tracker;

import ua.com.garrivik.tracker.storage.Keys;

/**
 * Equality and hashing go by key, ordering goes by name.
 */
public class Component implements Comparable<Component> {
    private final String key;
    private String name;
    private User lead;

    public Component(String name) {
        // A new component gets its key from Keys.getNextKey().
        this(Keys.getNextKey(), name);
    }

    public Component(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public User getLead() {
        return lead;
    }

    public void setLead(User lead) {
        this.lead = lead;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Component) {
            return key.equals(((Component) obj).key);
        }
        return false;
    }

    public int compareTo(Component o) {
        return name.compareTo(o.name);
    }

    @Override
    public String toString() {
        return "Component{" + name + "}";
    }
}
