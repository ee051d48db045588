/*
 * Turns each [[page name]] on each line into [[page key]] before a page is stored; names with no
 * page stay as written.
 */
package ua.com.garrivik.tracker.wiki.action.page;

import ua.com.garrivik.tracker.wiki.Page;
import ua.com.garrivik.tracker.wiki.Wiki;
import ua.com.garrivik.tracker.wiki.WikiFolder;
import ua.com.garrivik.tracker.wiki.markup.BlockTagRule;

public class WikiWord2PageIdRule extends BlockTagRule {

    public WikiWord2PageIdRule() {
        super("[[", "]]", true);
    }

    protected String renderTag(String tagContent) {
        Page targetPage = findFirstPageWithName(tagContent);
        String newContent = tagContent;
        if (targetPage != null) {
            newContent = targetPage.getKey().value();
        }

        return wikiTagStart + newContent + wikiTagEnd;
    }

    /**
     * Folders are scanned in getWikiFolders order and the first folder holding the name wins,
     * wherever the edited page lives.
     */
    private Page findFirstPageWithName(String name) {
        for (WikiFolder wikiFolder : Wiki.instance().getWikiFolders()) {
            if (wikiFolder.getPageWithName(name) != null) {
                return wikiFolder.getPageWithName(name);
            }
        }
        return null;
    }
}
