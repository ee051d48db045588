/*
 * Turns each newline into a br tag; null becomes the empty string.
 */
package ua.com.garrivik.tracker.text;

public class HtmlBrRenderer implements TextRenderer {
    public String render(String text) {
        if (text==null) {
            return "";
        }

        return text.replaceAll("\\n", "<br/>");
    }
}
