/*
 * Shows one page by its key. An unknown key yields a NoSuchPage message, while a found page is
 * recorded in the shared PageHistory and the "wiki/viewPage" view name is returned.
 */
package ua.com.garrivik.tracker.wiki.action;

import lime.NamespacePath;

import ua.com.garrivik.tracker.wiki.Page;
import ua.com.garrivik.tracker.wiki.Wiki;

@NamespacePath("/wiki")
public class ViewPageAction {
    public String pageKey = "";
    private PageHistory pageHistory;

    public ViewPageAction(PageHistory pageHistory) {
        this.pageHistory = pageHistory;
    }

    public Object viewPage() {
        if (getPage() == null) {
            return new NoSuchPage(pageKey);
        }
        pageHistory.pageViewed(pageKey);
        return "wiki/viewPage";
    }

    public Page getPage() {
        return Wiki.instance().getPage(pageKey);
    }
}
