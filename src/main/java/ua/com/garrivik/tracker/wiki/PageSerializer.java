/*
 * Maps a Page to and from storage Properties: save writes name and markup, and load rebuilds the
 * page from those two properties, parsing its PageKey from the storage key that getKey produces
 * with value().
 */
package ua.com.garrivik.tracker.wiki;

import ua.com.garrivik.tracker.storage.ObjectUpdater;
import ua.com.garrivik.tracker.storage.Properties;
import ua.com.garrivik.tracker.storage.Serializer;

public class PageSerializer implements Serializer<Page> {
    public Page load(ObjectUpdater<Page> updater, Properties p, String key) {
        // The key must be in the "FOLDER-INDEX" form, or valueOf throws IllegalArgumentException.
        Page page = new Page(PageKey.valueOf(key), updater);
        page.setName(p.getProperty("name"));
        page.setMarkup(p.getProperty("markup"));
        return page;
    }

    public void save(Properties p, Page page) {
        p.addProperty("name", page.getName());
        p.addProperty("markup", page.getMarkup());
    }

    public String getKey(Page page) {
        return page.getKey().value();
    }
}
