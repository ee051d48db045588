package ua.com.garrivik.tracker.wiki.markup;

import ua.com.garrivik.tracker.util.XmlEscaper;
import ua.com.garrivik.tracker.wiki.Page;
import ua.com.garrivik.tracker.wiki.Wiki;
import ua.com.garrivik.tracker.wiki.action.WikiPages;

public class PageLinkRule extends BlockTagRule {

    public PageLinkRule() {
        super("[[", "]]", true);
    }

    protected String renderTag(String tagContent) {
        String link;
        String label;

        if (tagContent.indexOf('|') == -1) {
            link = tagContent;
            label = null;
        } else {
            // Only the first bar splits, so "A|b|c" gives label "A" and link "b|c".
            int separatorIndex = tagContent.indexOf('|');
            label = tagContent.substring(0, separatorIndex);
            link = tagContent.substring(separatorIndex + 1, tagContent.length());
        }

        String href;

        if (link.startsWith("http://")) {
            // Single quotes would close the single-quoted href attribute.
            href = link.replace("'", "&#39;");
            if (label == null) {
                label = link;
            }
        } else {
            Page page = Wiki.instance().getPage(link);
            if (page != null) {
                href = WikiPages.viewPage(page.getKey()).getPath();
                if (label == null) {
                    // page names are stored unescaped
                    label = XmlEscaper.escape(page.getName());
                }
            } else {
                href = null;
            }
        }

        if (href == null) {
            return wikiTagStart + tagContent + wikiTagEnd;
        }

        return "<a class='wiki' href='" + href + "'>" + label + "</a>";
    }
}
