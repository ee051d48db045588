/*
 * Groups lines into paragraphs split by blank or whitespace-only lines, drops those lines, and
 * puts an <img class='wiki_paragraph'/> line between paragraphs; every kept line ends with a
 * newline.
 */
package ua.com.garrivik.tracker.wiki.markup;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;

public class ParagraphRule implements MarkupRule {

    public String apply(String text) {
        LineNumberReader reader = new LineNumberReader(new StringReader(text));
        StringBuilder result = new StringBuilder();
        boolean firstParagraph = true;

        try {
            while (true) {
                String line;

                //find first non-blank line
                while ((line = reader.readLine()) != null && line.trim().equals("")) {
                    // do nothing
                }
                if (line == null) {
                    break;
                }

                // Text a, two blank lines, then b gives the lines a, the img tag and b, each
                // ending in a newline; leading and trailing blank lines leave no mark.
                if (!firstParagraph) {
                    result.append("<img class='wiki_paragraph'/>\n");
                }
                firstParagraph = false;

                //while no blank lines
                do {
                    result.append(line + "\n");
                    line = reader.readLine();
                } while (line != null && !line.trim().equals(""));

                if (line == null) {
                    break;
                }
            }
        } catch (IOException imposible) {
        }
        return result.toString();
    }
}
