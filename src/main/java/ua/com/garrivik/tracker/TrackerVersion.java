/*
 * Reads the first line of the clarity.version resource through the context class loader. It
 * returns an empty string when the resource is missing or unreadable, and null when the resource
 * is empty.
 */
package ua.com.garrivik.tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TrackerVersion {
    public static String getVersion() {
        InputStream stream = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream("clarity.version");
        if (stream == null)
            return "";
        // Decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String s;
        try {
            s = reader.readLine();
        } catch (IOException e) {
            s = "";
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        return s;
    }
}
