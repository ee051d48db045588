/*
 * Rewrites each [[page key]] on each line to [[page name]] for editing; content that Wiki.getPage
 * does not resolve stays as written.
 */
package ua.com.garrivik.tracker.wiki.action.page;

import ua.com.garrivik.tracker.wiki.Page;
import ua.com.garrivik.tracker.wiki.Wiki;
import ua.com.garrivik.tracker.wiki.markup.BlockTagRule;

public class PageId2WikiWordRule extends BlockTagRule {

    public PageId2WikiWordRule() {
        super("[[", "]]", true);
    }

    protected String renderTag(String tagContent) {
        Page targetPage = Wiki.instance().getPage(tagContent);
        if (targetPage == null) {
            return wikiTagStart + tagContent + wikiTagEnd;
        }

        return wikiTagStart + targetPage.getName() + wikiTagEnd;
    }
}
