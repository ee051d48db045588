/*
 * Replaces every literal occurrence of one string with another across the whole text, with no
 * pattern matching and no per-line split.
 */
package ua.com.garrivik.tracker.wiki.markup;

public class HtmlReplaceRule implements MarkupRule {

    private String wikiTag;
    private String htmlTag;

    public HtmlReplaceRule(String wikiTag, String htmlTag) {
        this.wikiTag = wikiTag;
        this.htmlTag = htmlTag;
    }

    public String apply(String text) {
        return text.replace(wikiTag, htmlTag);
    }

}
