/*
 * UI message "message.no.such.project" that carries the given project key as its argument.
 */
package ua.com.garrivik.tracker;

import ua.com.garrivik.tracker.ui.Message;

public class NoSuchProject extends Message {

    public NoSuchProject(String projectKey) {
        super("message.no.such.project", projectKey);
    }

}
