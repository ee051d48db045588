/*
 * Process-wide entry point to the wiki: configure records the data folder and builds the single
 * instance, whose ObjectDirectory loads wiki folders through WikiFolderSerializer. Lookups scan a
 * fresh list of all folders, and a page lookup asks each folder in turn. configure must run before
 * instance() or before any action that captures the instance.
 */
package ua.com.garrivik.tracker.wiki;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.fs.Folder;
import ua.com.garrivik.tracker.storage.ObjectDirectory;

public class Wiki {
    private ObjectDirectory<WikiFolder> wikiFolders;
    private static Wiki instance;

    public static Wiki configure(Folder dataFolder) {
        // The folder has to be set before the constructor runs, because the constructor reads it
        // back from WikiFolders.
        WikiFolders.setDataFolder(dataFolder);
        instance = new Wiki();
        return instance;
    }

    public static Wiki instance() {
        if (instance==null) {
            throw new IllegalStateException("wiki is not cofigured (call configure())");
        }
        return instance;
    }

    private Wiki() {
        Folder wikiFolderFolder = WikiFolders.getWikiFolderFolder();
        wikiFolders = new ObjectDirectory<WikiFolder>(new WikiFolderSerializer(), wikiFolderFolder);
    }

    public List<WikiFolder> getWikiFolders() {
        return new ArrayList<WikiFolder>(wikiFolders.getObjects().values());
    }

    public WikiFolder getWikiFolder(String key) {
        // This is a linear scan over a copy, so a null or unknown key matches nothing and the
        // method returns null.
        for (WikiFolder wikiFolder : getWikiFolders()) {
            if (wikiFolder.getKey().equals(key)) {
                return wikiFolder;
            }
        }
        return null;
    }

    public WikiFolder addWikiFolder(String key) {
        if (getWikiFolder(key)!=null) {
            throw new IllegalArgumentException("wikiFolder with key "+key+" already exists");
        }
        return new WikiFolder(key, wikiFolders);
    }

    public void deleteWikiFolder(WikiFolder wikiFolder) {
        wikiFolders.delete(wikiFolder.getKey());
    }

    public Page getPage(String key) {
        for (WikiFolder wikiFolder : getWikiFolders()) {
            // The first folder that knows the key wins, and null means no folder has it.
            if (wikiFolder.getPage(key)!=null) {
                return wikiFolder.getPage(key);
            }
        }
        return null;
    }
}
