/*
 * Identifies a wiki page by a folder key plus a numeric index, written as the text "FOLDER-INDEX".
 * valueOf parses that text and value() writes it back, so keys kept by the page serializer or
 * passed as request parameters turn into PageKey objects and back again.
 */
package ua.com.garrivik.tracker.wiki;

public class PageKey {
    private String wikiFolderKey;
    private int pageIndex;

    public static PageKey valueOf(String pageKey) {
        if (pageKey==null) {
            throw new IllegalArgumentException("pageKey is null");
        }
        // Exactly one hyphen is allowed: "DEV-12" gives folder "DEV" and index 12, while "A-B-3",
        // "DEV-" (split drops the trailing empty part) or a negative index such as "DEV--1" all
        // fail the length check.
        String[] parts = pageKey.split("-");
        if (parts.length!=2) {
            throw new IllegalArgumentException("invalid pageKey "+pageKey);
        }
        try {
            int pageIndex = Integer.parseInt(parts[1]);
            return new PageKey(parts[0], pageIndex);
        }
        catch (NumberFormatException e) {
            throw new IllegalArgumentException("invalid pageKey "+pageKey);
        }
    }

    /**
     * A null folder key would make equals and hashCode throw, so it is refused here instead.
     */
    public PageKey(String wikiFolderKey, int pageIndex) {
        if (wikiFolderKey==null) {
            throw new IllegalArgumentException("wikiFolderKey is null");
        }
        this.wikiFolderKey = wikiFolderKey;
        this.pageIndex = pageIndex;
    }

    public String getWikiFolderKey() {
        return wikiFolderKey;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj==null) {
            return false;
        }
        if (!(obj instanceof PageKey)) {
            return false;
        }
        PageKey that = (PageKey) obj;
        return that.wikiFolderKey.equals(this.wikiFolderKey) && that.pageIndex==this.pageIndex;
    }

    @Override
    public int hashCode() {
        return wikiFolderKey.hashCode()+pageIndex;
    }

    public String value() {
        return wikiFolderKey + "-" + pageIndex;
    }

    @Override
    public String toString() {
        return "PageKey{"+value()+"}";
    }
}
