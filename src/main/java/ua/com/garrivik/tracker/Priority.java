/*
 * Four issue priority levels, each resolving its display text from a resource key such as
 * priority.crash.
 */
package ua.com.garrivik.tracker;

import ua.com.garrivik.tracker.i18n.Resources;

public enum Priority {
    NOT_IMPORTANT,
    IMPORTANT,
    CRITICAL,
    CRASH;

    public String localizedName() {
        return Resources.getText("priority." + this.toString().toLowerCase());
    }
}
