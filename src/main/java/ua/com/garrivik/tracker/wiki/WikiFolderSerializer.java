/*
 * Maps a WikiFolder to and from storage Properties. Only the name is kept as a property, while the
 * folder key is the storage key itself, passed to load and returned by getKey.
 */
package ua.com.garrivik.tracker.wiki;

import ua.com.garrivik.tracker.storage.ObjectUpdater;
import ua.com.garrivik.tracker.storage.Properties;
import ua.com.garrivik.tracker.storage.Serializer;

public class WikiFolderSerializer implements Serializer<WikiFolder> {
    public WikiFolder load(ObjectUpdater<WikiFolder> updater, Properties properties, String key) {
        WikiFolder wikiFolder = new WikiFolder(key, updater);
        wikiFolder.setName(properties.getProperty("name"));
        return wikiFolder;
    }

    public void save(Properties properties, WikiFolder wikiFolder) {
        properties.addProperty("name", wikiFolder.getName());
    }

    public String getKey(WikiFolder wikiFolder) {
        return wikiFolder.getKey();
    }
}
