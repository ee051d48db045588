/*
 * Immutable holder for a redirect target path, read back through getPath().
 */
package ua.com.garrivik.tracker.action;

public class UrlRedirect  {
    
    private final String path;

    public UrlRedirect(String path) {
        this.path = path;
    }
    
    public String getPath() {
        return path;
    }
}
