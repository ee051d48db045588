/*
 * Turns runs of lines whose first non-whitespace character is '|' into one HTML table, with a row
 * per line and a cell per bar-separated part. Other lines pass through with their newline. A table
 * is closed by the first non-row line or by the end of the text.
 */
package ua.com.garrivik.tracker.wiki.markup;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;

public class TableRule implements MarkupRule {

    public String apply(String text) {
        LineNumberReader reader = new LineNumberReader(new StringReader(text));
        StringBuilder result = new StringBuilder();
        boolean inTable = false;

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (isRow(line)) {
                    if (!inTable)  {
                        result.append("<table class='wiki' cellpadding='0' cellspacing='0'>");
                        inTable = true;
                    }
                    // Rows get no newline, so the later newline-to-<br/> step in WikiMarkupRules
                    // puts no breaks inside the table.
                    processRow(line, result);

                } else {
                    if (inTable) {
                       result.append("</table>");
                       inTable = false;
                    }
                    result.append(line + "\n");
                }
            }
        } catch (IOException imposible) {
        }

        if (inTable) {
            result.append("</table>");
        }

        return result.toString();
    }

    private void processRow(String line, StringBuilder target) {
        if (!isRow(line)) {
            target.append(line);
        }
        target.append("<tr>");
        String[] columns = line.split("\\|");

        // Index 0 is the text before the first bar, and split drops trailing empties, so "|a|b|"
        // gives cells a and b.
        for (int i = 1; i < columns.length; i++) {
            String column = columns[i];
            target.append("<td class='wiki'>").append(column).append("</td>");
        }

        target.append("</tr>");
    }

    private static boolean isRow(String line) {
        for (char c : line.toCharArray()) {
            if (c == '|') {
                return true;
            }
            if (!Character.isWhitespace(c)) {
                return false;
            }
        }
        return false;
    }
}
