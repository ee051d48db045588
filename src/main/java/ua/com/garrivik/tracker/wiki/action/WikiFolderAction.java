/*
 * Admin actions for wiki folders: list, edit form, save and delete. editWikiFolder switches to
 * editing mode when the key names an existing folder. storeWikiFolder validates the fields and
 * returns the form view with messages on any error; otherwise it creates or updates the folder,
 * stores it and redirects to the list.
 */
package ua.com.garrivik.tracker.wiki.action;

import java.util.List;

import lime.NamespacePath;

import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.util.Strings;
import ua.com.garrivik.tracker.wiki.Wiki;
import ua.com.garrivik.tracker.wiki.WikiFolder;

@NamespacePath("/tracker/admin")
public class WikiFolderAction {
    public boolean editing = false;
    public String key = "", name = "";
    public Messages messages = new Messages();

    /**
     * This is taken when the action is constructed, so Wiki.configure must have run first or
     * Wiki.instance throws.
     */
    private Wiki wiki = Wiki.instance();

    public String list() {
        return "wiki/wikiFolders";
    }

    public List<WikiFolder> getWikiFolders() {
        return wiki.getWikiFolders();
    }

    public String editWikiFolder() {
        WikiFolder wikiFolder = wiki.getWikiFolder(key);
        if (wikiFolder != null) {
            editing = true;
            name = wikiFolder.getName();
        }
        return "wiki/editWikiFolder";
    }

    public Object storeWikiFolder() {
        // The key is only checked for a new folder. It must be non-blank, pass
        // Strings.isLatinLetter and be all upper case, so "dev" fails while "DEV" passes. It must
        // also not be taken already.
        if (!editing) {
            if (Strings.isBlank(key)) {
                messages.addMessage("wikiFolders.key.required");
            }
            else {
                if (!Strings.isLatinLetter(key) || !key.equals(key.toUpperCase())) {
                    messages.addMessage("wikiFolders.key.invalid.letters");
                }
            }

            if (wiki.getWikiFolder(key) != null) {
                messages.addMessage("wikiFolders.key.duplicate");
            }
        }

        if (Strings.isBlank(name)) {
            messages.addMessage("wikiFolders.name.required");
        }

        if (!messages.isEmpty()) {
            return "wiki/editWikiFolder";
        }

        WikiFolder wikiFolder = wiki.getWikiFolder(key);
        // If editing is set but the folder is gone, this creates it again under the same key.
        if (wikiFolder == null) {
            wikiFolder = wiki.addWikiFolder(key);
        }
        wikiFolder.setName(name);
        wikiFolder.store();

        return WikiPages.manageWikiFolders();
    }

    public Object deleteWikiFolder() {
        WikiFolder wikiFolder = wiki.getWikiFolder(key);
        if (wikiFolder==null) {
            return new NoSuchWikiFolder(key);
        }
        wiki.deleteWikiFolder(wikiFolder);
        return WikiPages.manageWikiFolders();
    }
}
