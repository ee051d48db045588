package ua.com.garrivik.tracker.util;

/**
 * Escapes text for HTML/XML output; templates use an instance as $escaper.
 */
public class XmlEscaper {

    public static String escape(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
