/*
 * Bean pairing a remote project's key with its name; both are plain strings with no checks.
 */
package ua.com.garrivik.tracker.jiraws;

public class RemoteProject {

    private String key;

    private String name;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
