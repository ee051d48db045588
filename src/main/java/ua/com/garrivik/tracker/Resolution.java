/*
 * Resolution with a numeric code and a resource key; equality and hashing use only the code, and
 * getName returns the localized text for the key.
 */
package ua.com.garrivik.tracker;

import ua.com.garrivik.tracker.i18n.Resources;

public class Resolution {
    private int code;
    private String name;

    public Resolution(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return Resources.getText(name);
    }

    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Resolution) {
            Resolution that = (Resolution)obj;
            return this.code == that.code;
        }
        return false;
    }
}
