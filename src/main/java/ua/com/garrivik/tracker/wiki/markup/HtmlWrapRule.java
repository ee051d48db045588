/*
 * Turns each marker pair on a line into the given HTML start and end tags around the untouched
 * content; unpaired markers remain in the text.
 */
package ua.com.garrivik.tracker.wiki.markup;

public class HtmlWrapRule extends BlockTagRule {

    private String htmlStartTag;
    private String htmlEndTag;

    public HtmlWrapRule(String wikiTagStart, String wikiTagEnd, String htmlStartTag, String htmlEndTag) {
        super(wikiTagStart, wikiTagEnd, true);
        this.htmlStartTag = htmlStartTag;
        this.htmlEndTag = htmlEndTag;
    }

    protected String renderTag(String tagContent) {
        return htmlStartTag + tagContent + htmlEndTag;
    }
}
