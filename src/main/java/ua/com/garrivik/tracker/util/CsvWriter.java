/*
 * Writes CSV text column by column, quoting values that hold a comma, double quote, CR or LF, and
 * flushing after every column and row.
 */
package ua.com.garrivik.tracker.util;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

public class CsvWriter {
    private PrintWriter writer;

    private static Set<Character> badCharacters = new HashSet<Character>();

    static {
        badCharacters.add(',');
        badCharacters.add('"');
        badCharacters.add('\n');
        badCharacters.add('\r');
    }

    public CsvWriter(Writer writer) {
        this.writer = new PrintWriter(writer);
    }

    /**
     * The value must not be null, since contains throws on null. Example: a"b,c is written as
     * "a""b,c". Every column, the last in the row included, is followed by a comma.
     */
    public void writeColumn(String value) {
        boolean containsBadChar = false;
        for (Character badCharacter : badCharacters) {
            if (value.contains("" + badCharacter)) {
                containsBadChar = true;
            }
        }

        if (!containsBadChar) {
            writer.write(value);
        } else {
            writer.write('"');
            writer.write(value.replace("\"", "\"\""));
            writer.write('"');
        }

        writeDelimiter();
        writer.flush();
    }


    /**
     * Ends the row with the platform line separator from println.
     */
    public void nextRow() {
        writer.println();
        writer.flush();
    }

    /**
     * PrintWriter hides I/O errors, so checkError after close is where they surface, as a
     * RuntimeException.
     */
    public void close() {
        writer.close();
        if (writer.checkError()) {
            throw new RuntimeException("trouble during closing writer " + writer);
        }
    }

    private void writeDelimiter() {
        writer.write(',');
    }
}
