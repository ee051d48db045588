package ua.com.garrivik.tracker.wiki;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ua.com.garrivik.tracker.storage.ObjectDirectory;
import ua.com.garrivik.tracker.storage.ObjectUpdater;

/**
 * A folder of wiki pages; its pages are stored in their own directory, named after the key.
 */
public class WikiFolder {
    private final String key;
    private final ObjectUpdater<WikiFolder> updater;
    private final ObjectDirectory<Page> pages;
    private String name;

    public WikiFolder(String key, ObjectUpdater<WikiFolder> updater) {
        // The key is set before the page folder is looked up, because the folder is named after it.
        this.key = key;
        this.updater = updater;
        this.pages = new ObjectDirectory<Page>(new PageSerializer(), WikiFolders.getPageFolder(this));
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void store() {
        updater.saveOrUpdate(this);
    }

    /**
     * The pages in the order they were added.
     */
    public List<Page> getPages() {
        List<Page> result = new ArrayList<Page>(pages.getObjects().values());
        Collections.sort(result, new Comparator<Page>() {
            public int compare(Page left, Page right) {
                return Integer.compare(left.getKey().getPageIndex(), right.getKey().getPageIndex());
            }
        });
        return result;
    }

    /**
     * Plain lookup by the key's text; any string, even one that is not a page key, gives null when
     * unknown.
     */
    public Page getPage(String pageKey) {
        return pages.getObjects().get(pageKey);
    }

    /**
     * Returns the first page with exactly this name, or null.
     */
    public Page getPageWithName(String name) {
        for (Page page : pages.getObjects().values()) {
            if (page.getName().equals(name)) {
                return page;
            }
        }
        return null;
    }

    /**
     * The new page gets the highest index plus one, so a deleted page's key is not reused unless it
     * was the last. It is not stored here.
     */
    public Page addPage() {
        int maxIndex = 0;
        for (Page page : pages.getObjects().values()) {
            maxIndex = Math.max(maxIndex, page.getKey().getPageIndex());
        }
        return new Page(new PageKey(key, maxIndex + 1), pages);
    }

    public void deletePage(Page page) {
        pages.delete(page.getKey().value());
    }

    @Override
    public String toString() {
        return "WikiFolder{" + key + "}";
    }
}
