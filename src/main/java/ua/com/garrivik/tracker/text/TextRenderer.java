/*
 * Turns one string of text into another for display.
 */
package ua.com.garrivik.tracker.text;

public interface TextRenderer {
    String render(String text);
}
