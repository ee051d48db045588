package ua.com.garrivik.tracker.ui;

import ua.com.garrivik.tracker.i18n.Resources;

/**
 * A message key with its arguments, localized when the text is read.
 */
public class Message {

    private final String key;

    private final Object[] args;

    public Message(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    public String getText() {
        return Resources.getText(key, args);
    }
}
