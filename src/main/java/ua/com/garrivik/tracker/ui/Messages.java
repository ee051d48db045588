/*
 * Collects message keys with their format arguments in the order they were added.
 */
package ua.com.garrivik.tracker.ui;

import java.util.ArrayList;
import java.util.List;

public class Messages {

    private final List<Message> messages = new ArrayList<Message>();

    public void addMessage(String key, Object... args) {
        messages.add(new Message(key, args));
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up here.
     */
    public List<Message> getAll() {
        return messages;
    }

    public boolean isEmpty() {
        return messages.isEmpty();
    }
}
