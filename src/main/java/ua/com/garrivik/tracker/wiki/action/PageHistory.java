/*
 * Keeps a trail of recently viewed page keys, oldest first. ViewPageAction records views, and
 * WikiHomeAction asks for the newest page that still exists. ViewedPage wraps each key for display
 * and resolves its name and URL through Wiki on every call.
 */
package ua.com.garrivik.tracker.wiki.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import ua.com.garrivik.tracker.wiki.Page;
import ua.com.garrivik.tracker.wiki.PageKey;
import ua.com.garrivik.tracker.wiki.Wiki;

public class PageHistory {
    public static final int CAPACITY = 5;

    private LinkedList<String> pages = new LinkedList<String>();

    public void pageViewed(String pageKey) {
        String last = null;
        if (!pages.isEmpty()) {
            last = pages.getLast();
        }

        // Only a repeat of the newest entry is skipped, so A, B, A stays as three entries.
        if (!pageKey.equals(last)) {
            pages.addLast(pageKey);
        }
        // At most one entry is added per call, so dropping one oldest entry keeps the size at
        // CAPACITY: after A, B, C, D, E, F the list is B, C, D, E, F.
        if (pages.size()>CAPACITY) {
            pages.removeFirst();
        }
    }

    public List<ViewedPage> getViewedPages() {
        List<ViewedPage> pages = new ArrayList<ViewedPage>();
        for (String pageKey : this.pages) {
            pages.add(new ViewedPage(pageKey));
        }
        return pages;
    }

    public List<ViewedPage> getViewedPagesReversed() {
        List<ViewedPage> viewedPages = getViewedPages();
        Collections.reverse(viewedPages);
        return viewedPages;
    }

    /**
     * removes pageKeys of deleted pages from history and returns last viewed existing page key.
     */
    public String getLastViewedExistingPageKey() {
        // Only trailing missing pages are removed; a deleted page further back stays until it
        // becomes the newest entry.
        while (!pages.isEmpty() && Wiki.instance().getPage(pages.getLast())==null) {
            pages.removeLast();
        }

        if (pages.isEmpty())
            return null;

        return pages.getLast();
    }

    public static class ViewedPage {
        private String pageKey;

        public ViewedPage(String pageKey) {
            this.pageKey = pageKey;
        }

        public String getName() {
            Page page = Wiki.instance().getPage(pageKey);
            // A deleted page still shows under its raw key.
            if (page==null)
                return pageKey;
            return page.getName();
        }

        public boolean isDeleted() {
            return Wiki.instance().getPage(pageKey)==null;
        }

        public String getUrl() {
            if (isDeleted()) {
                return null;
            }
            return WikiPages.viewPage(PageKey.valueOf(pageKey)).getPath();
        }
    }
}
