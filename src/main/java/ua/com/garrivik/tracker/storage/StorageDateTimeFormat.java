package ua.com.garrivik.tracker.storage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time as stored in data files, independent of locale; null stands for no date.
 */
public class StorageDateTimeFormat {
    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    // SimpleDateFormat is not thread-safe, so each call makes its own.
    private static SimpleDateFormat newFormat() {
        return new SimpleDateFormat(PATTERN, Locale.US);
    }

    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return newFormat().parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String format(Date date) {
        if (date == null) {
            return null;
        }
        return newFormat().format(date);
    }
}
