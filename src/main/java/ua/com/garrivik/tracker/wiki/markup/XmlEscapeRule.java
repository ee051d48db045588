/*
 * Passes the whole text through XmlEscaper.escape; WikiMarkupRules runs it before any tags are
 * added.
 */
package ua.com.garrivik.tracker.wiki.markup;

import ua.com.garrivik.tracker.util.XmlEscaper;

public class XmlEscapeRule implements MarkupRule  {

    public String apply(String text) {
        return XmlEscaper.escape(text);
    }

}
