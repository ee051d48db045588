/*
 * Shields <nowiki> content from the other rules. hideContent swaps each block for a numbered
 * placeholder and stores the block, and showContent later puts it back escaped. Both rules share
 * hiddenContent, so they must come from one instance and the hiding rule must run first.
 */
package ua.com.garrivik.tracker.wiki.markup;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.util.XmlEscaper;

public class NowikiRules {

    private List<String> hiddenContent = new ArrayList<String>();
    // Framed by the noncharacter U+FFFF, which page text does not hold, so words of the text never
    // match.
    private static final String NOWIKI_START = "\uFFFFNowikiStart";
    private static final String NOWIKI_END = "NowikiEnd\uFFFF";

    public MarkupRule hideContent() {
        return new BlockTagRule("<nowiki>", "</nowiki>",  false) {
            protected String renderTag(String tagContent) {
                hiddenContent.add(tagContent);
                // The placeholder holds the block's index in hiddenContent, 0 for the first.
                return NOWIKI_START + (hiddenContent.size() - 1) + NOWIKI_END;
            }
        };
    }

    public MarkupRule showContent() {
        return new BlockTagRule(NOWIKI_START, NOWIKI_END, false) {
            protected String renderTag(String tagContent) {
                int contentIndex = Integer.parseInt(tagContent);
                String content = hiddenContent.get(contentIndex);
                return XmlEscaper.escape(content);
            }
        };
    }

}
