/*
 * Builds Redirect outcomes that name an action class, one of its methods and at most one request
 * parameter, so other code can point at wiki screens without writing paths. The parameter names
 * match the public fields of the shown actions: key in WikiFolderAction, wikiFolderKey in
 * WikiHomeAction and pageKey in ViewPageAction.
 */
package ua.com.garrivik.tracker.wiki.action;

import lime.outcome.Redirect;

import ua.com.garrivik.tracker.wiki.PageKey;
import ua.com.garrivik.tracker.wiki.action.page.ManagePageAction;

public class WikiPages {
    public static Redirect manageWikiFolders() {
        return new Redirect(WikiFolderAction.class, "list");
    }

    /**
     * Without a key the form opens for a new folder, because editWikiFolder finds no folder for
     * the empty default key.
     */
    public static Redirect addWikiFolder() {
        return new Redirect(WikiFolderAction.class, "editWikiFolder");
    }

    public static Redirect editWikiFolder(String key) {
        return new Redirect(WikiFolderAction.class, "editWikiFolder", "key", key);
    }

    public static Redirect storeWikiFolder() {
        return new Redirect(WikiFolderAction.class, "storeWikiFolder");
    }

    public static Redirect deleteWikiFolder(String key) {
        return new Redirect(WikiFolderAction.class, "deleteWikiFolder", "key", key);
    }

    public static Redirect home() {
        return new Redirect(WikiHomeAction.class, "home");
    }

    public static Redirect wikiFolders() {
        return new Redirect(WikiHomeAction.class, "wikiFolders");
    }

    public static Redirect viewWikiFolder(String key) {
        return new Redirect(WikiHomeAction.class, "viewWikiFolder", "wikiFolderKey", key);
    }

    public static Redirect addPage(String wikiFolderKey) {
        // Adding and editing a page both target ManagePageAction.editPage and differ only in which
        // form parameter is sent.
        return new Redirect(ManagePageAction.class, "editPage", "form.wikiFolderKey", wikiFolderKey);
    }

    public static Redirect editPage(PageKey pageKey) {
        return new Redirect(ManagePageAction.class, "editPage", "form.pageKey", pageKey.value());
    }

    public static Redirect storePage() {
        return new Redirect(ManagePageAction.class, "savePage");
    }

    public static Redirect previewPage() {
        return new Redirect(ManagePageAction.class, "previewPage");
    }

    public static Redirect deletePage(PageKey pageKey) {
        return new Redirect(ManagePageAction.class, "deletePage", "form.pageKey", pageKey.value());
    }

    /**
     * pageKey.value() gives the "FOLDER-INDEX" text that ViewPageAction looks up and PageHistory
     * records.
     */
    public static Redirect viewPage(PageKey pageKey) {
        return new Redirect(ViewPageAction.class, "viewPage", "pageKey", pageKey.value());
    }
}
