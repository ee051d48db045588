/*
 * An immutable record of one changed field: its name with the values before and after the change.
 */
package ua.com.garrivik.tracker.events;

/**
 * One changed issue field. Either value may be null.
 */
public class UpdatedField {
    private final String name;
    private final String oldValue;
    private final String newValue;

    /**
     * Values are stored as given.
     */
    public UpdatedField(String name, String oldValue, String newValue) {
        this.name = name;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getName() {
        return name;
    }

    public String getOldValue() {
        return oldValue;
    }

    public String getNewValue() {
        return newValue;
    }
}
