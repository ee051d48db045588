package ua.com.garrivik.tracker.startup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the standalone server, read from a Properties file (e.g. "port=8080").
 */
public class TrackerSystemConfiguration {
    public int port = 8080;

    /**
     * A missing file keeps the defaults.
     */
    public void load(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        Properties properties = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        String value = properties.getProperty("port");
        if (value != null) {
            port = Integer.parseInt(value.trim());
        }
    }
}
