/*
 * Wiki landing actions. home redirects to the newest viewed page that still exists, or else falls
 * back to the folder overview, which picks a separate view when no folders exist. viewWikiFolder
 * checks the key before showing one folder.
 */
package ua.com.garrivik.tracker.wiki.action;

import java.util.List;

import lime.NamespacePath;

import ua.com.garrivik.tracker.wiki.PageKey;
import ua.com.garrivik.tracker.wiki.Wiki;
import ua.com.garrivik.tracker.wiki.WikiFolder;

@NamespacePath("/wiki")
public class WikiHomeAction {
    private Wiki wiki = Wiki.instance();
    private PageHistory pageHistory;
    public String wikiFolderKey = "";

    public WikiHomeAction(PageHistory pageHistory) {
        this.pageHistory = pageHistory;
    }

    public Object home() {
        // This call also drops trailing deleted pages from the history.
        String pageKey = pageHistory.getLastViewedExistingPageKey();
        if (pageKey != null) {
            return WikiPages.viewPage(PageKey.valueOf(pageKey));
        }
        // The fallback returns a view name, not a redirect.
        return wikiFolders();
    }

    public Object viewWikiFolder() {
        if (wiki.getWikiFolder(wikiFolderKey) == null) {
            return new NoSuchWikiFolder(wikiFolderKey);
        }
        return "wiki/viewWikiFolder";
    }

    public WikiFolder getWikiFolder() {
        return wiki.getWikiFolder(wikiFolderKey);
    }

    public Object wikiFolders() {
        if (wiki.getWikiFolders().isEmpty()) {
            return "wiki/noWikiFolders";
        }
        return "wiki/wikiHome";
    }

    public List<WikiFolder> getWikiFolders() {
        return wiki.getWikiFolders();
    }
}
