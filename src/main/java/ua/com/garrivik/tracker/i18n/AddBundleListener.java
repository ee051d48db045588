/*
 * Called for each bundle file found. It takes the locale from the file name, reads the file as
 * UTF-8 properties and merges them into Resources under that locale.
 */
package ua.com.garrivik.tracker.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Loads a "<bundle>_<locale>.properties" file, read as UTF-8, into Resources under its locale.
 */
public class AddBundleListener implements ResourceListener {

    public void bundleFound(ResourceLocation resourceLocation) {
        String name = resourceLocation.getName();
        // The locale is the text between the last underscore and ".properties".
        // "messages_uk.properties" gives "uk", and "messages_pt_BR.properties" gives only "BR".
        String locale = name.substring(name.lastIndexOf('_') + 1, name.length() - ".properties".length());
        Properties properties = new Properties();
        InputStream in = resourceLocation.getInputStream();
        try {
            try {
                // A UTF-8 reader is used because Properties.load(InputStream) reads ISO-8859-1.
                properties.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Read or close failures become unchecked, naming the bundle file.
            throw new RuntimeException("Can't read i18n bundle " + name, e);
        }
        Resources.add(locale, properties);
    }
}
