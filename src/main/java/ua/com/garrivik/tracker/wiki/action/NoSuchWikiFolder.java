/*
 * Message returned when a wiki folder key matches no folder, with that key as its argument.
 */
package ua.com.garrivik.tracker.wiki.action;

import ua.com.garrivik.tracker.ui.Message;

public class NoSuchWikiFolder extends Message {
    public NoSuchWikiFolder(String wikiFolderKey) {
        super("message.no.such.wikiFolder", wikiFolderKey);
    }
}
