/*
 * Applies the renderers in the order they were added, each taking the previous output. An empty
 * chain returns the text unchanged.
 */
package ua.com.garrivik.tracker.text;

import java.util.ArrayList;
import java.util.List;

public class ChainedRenderer implements TextRenderer {
    private List<TextRenderer> renderers = new ArrayList<TextRenderer>();

    public void addRenderer(TextRenderer renderer) {
        renderers.add(renderer);
    }

    public String render(String text) {
        String result = text;
        for (TextRenderer renderer : renderers) {
            result = renderer.render(result);
        }
        return result;
    }
}
