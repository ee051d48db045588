/*
 * Renders a markup file bundled as a classpath resource. The constructor rejects a path with no
 * resource behind it, and render reads the whole resource as UTF-8 text and passes it through
 * WikiMarkupRules.
 */
package ua.com.garrivik.tracker.wiki;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

import ua.com.garrivik.tracker.util.StreamPump;
import ua.com.garrivik.tracker.wiki.markup.WikiMarkupRules;

public class WikiFileRenderer {
    private String file;

    public WikiFileRenderer(String file) {
        this.file = file;
        if (getClass().getResource(file)==null) {
            throw new IllegalArgumentException("no such file: "+file);
        }
    }

    public String render() {
        InputStream inputStream = getClass().getResourceAsStream(file);
        StringWriter stringWriter = new StringWriter();
        try {
            StreamPump.pumpAndClose(new InputStreamReader(inputStream, "UTF-8"), stringWriter);
        }
        catch (IOException e) {
            // The checked IOException is wrapped so that render declares no throws clause.
            throw new RuntimeException(e);
        }
        return new WikiMarkupRules().apply(stringWriter.getBuffer().toString());
    }
}
