/*
 * Base of the marker rules: finds start and end marker pairs, hands the text between them to
 * renderTag, and splices the result in place of the whole tag. With lineByLine set, a tag cannot
 * span lines.
 */
package ua.com.garrivik.tracker.wiki.markup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public abstract class BlockTagRule implements MarkupRule {

    protected String wikiTagStart;
    protected String wikiTagEnd;
    private boolean lineByLine;

    protected BlockTagRule(String startMarker, String endMarker, boolean lineByLine) {
        wikiTagStart = startMarker;
        wikiTagEnd = endMarker;
        this.lineByLine =  lineByLine;
    }


    /**
     * Lines are rejoined with a newline and the final one is cut, so a text ending in a newline
     * loses it, and empty text stays empty.
     */
    public String apply(String text) {
        if (!lineByLine)  {
            return processTag(text);
        }

        BufferedReader reader = new BufferedReader(new StringReader(text));
        String result = "";
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                result += processTag(line) + "\n";
            }
        } catch (IOException imposible) {
        }

        if (result.endsWith("\n"))  {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    public String processTag(String text) {
        String result = "";
        int scanFrom = 0;

        while (true) {
            int startIndex = text.indexOf(wikiTagStart, scanFrom);
            if (startIndex == -1) {
                break;
            }

            // The end is sought after the start marker, so with equal markers such as "==" the
            // occurrences pair in turn; a start with no end stops the scan and the rest is copied
            // unchanged.
            int endIndex = text.indexOf(wikiTagEnd, startIndex + wikiTagStart.length());
            if (endIndex == -1) {
                break;
            }

            String beforeTag = text.substring(scanFrom, startIndex);
            String tagContent =  text.substring(startIndex + wikiTagStart.length(), endIndex);
            result += beforeTag + renderTag(tagContent);

            // For "a[[b]]c": start is 1 and end is 4, so "a" and renderTag("b") are added,
            // scanning resumes at 6, and "c" is copied after the loop.
            scanFrom = endIndex + wikiTagEnd.length();
        }

        result += text.substring(scanFrom, text.length());
        return result;
    }

    protected abstract String renderTag(String tagContent);
}
