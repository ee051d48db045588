/*
 * Holds the data folder set by Wiki.configure. Folder records live in it, and a folder "DEV" keeps
 * its pages in the child "DEV.pages".
 */
package ua.com.garrivik.tracker.wiki;

import ua.com.garrivik.tracker.fs.Folder;

public class WikiFolders {
    private static Folder dataFolder;

    static void setDataFolder(Folder dataFolder) {
        WikiFolders.dataFolder = dataFolder;
    }

    public static Folder getWikiFolderFolder() {
        return dataFolder;
    }

    public static Folder getPageFolder(WikiFolder wikiFolder) {
        return dataFolder.getFolder(wikiFolder.getKey()+".pages");
    }
}
