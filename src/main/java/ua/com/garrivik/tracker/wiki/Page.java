/*
 * A wiki page with a key and an updater fixed at construction, and a name and markup that can be
 * changed. store hands the page itself to the updater. getHtml renders whatever markup is current
 * on each call.
 */
package ua.com.garrivik.tracker.wiki;

import ua.com.garrivik.tracker.storage.ObjectUpdater;
import ua.com.garrivik.tracker.wiki.markup.WikiMarkupRules;

public class Page {
    private final PageKey key;
    private final ObjectUpdater<Page> updater;
    private String name;
    private String markup;

    public Page(PageKey key, ObjectUpdater<Page> updater) {
        this.key = key;
        this.updater = updater;
    }

    public PageKey getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMarkup() {
        return markup;
    }

    public void setMarkup(String markup) {
        this.markup = markup;
    }

    /**
     * The markup rendered as HTML.
     */
    public String getHtml() {
        // A new rules object is made on every call and nothing is cached, so the result always
        // follows the latest markup.
        return new WikiMarkupRules().apply(markup);
    }

    public void store() {
        updater.saveOrUpdate(this);
    }

    @Override
    public String toString() {
        // Only the key is printed, so two pages with the same key look alike here whatever their
        // names.
        return "Page{" + key.value() + "}";
    }
}
