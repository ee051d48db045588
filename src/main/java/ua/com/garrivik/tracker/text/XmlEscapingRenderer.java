/*
 * Escapes text through XmlEscaper.escape. Null stays null, whereas the other renderers here return
 * an empty string.
 */
package ua.com.garrivik.tracker.text;

import ua.com.garrivik.tracker.util.XmlEscaper;

public class XmlEscapingRenderer implements TextRenderer {
    public String render(String text) {
        if (text==null) {
            return null;
        }

        return XmlEscaper.escape(text);
    }
}
