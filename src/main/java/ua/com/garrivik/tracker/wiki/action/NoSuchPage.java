/*
 * Message returned when a page key matches no page, carrying that key.
 */
package ua.com.garrivik.tracker.wiki.action;

import ua.com.garrivik.tracker.ui.Message;

public class NoSuchPage extends Message {
    public NoSuchPage(String name) {
        super("message.no.such.page", name);
    }
}
