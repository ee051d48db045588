package ua.com.garrivik.tracker.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Localized texts by locale. The locale is kept per thread; null means "en". A key missing in the
 * locale falls back to "en" and then to the key itself.
 */
public class Resources {

    private static final String DEFAULT_LOCALE = "en";

    private static final Map<String, Properties> texts = new ConcurrentHashMap<String, Properties>();

    private static final ThreadLocal<String> locale = new ThreadLocal<String>();

    public static void setLocale(String locale) {
        Resources.locale.set(locale);
    }

    public static void add(String locale, Properties properties) {
        Properties existing = texts.get(locale);
        if (existing == null) {
            existing = new Properties();
            texts.put(locale, existing);
        }
        existing.putAll(properties);
    }

    /**
     * MessageFormat is applied only when arguments are given, so texts without arguments keep
     * their quotes and braces as written.
     */
    public static String getText(String key, Object... args) {
        String current = locale.get() == null ? DEFAULT_LOCALE : locale.get();
        String text = lookup(current, key);
        if (text == null) {
            text = lookup(DEFAULT_LOCALE, key);
        }
        if (text == null) {
            return key;
        }
        if (args == null || args.length == 0) {
            return text;
        }
        return new MessageFormat(text, new Locale(current)).format(args);
    }

    private static String lookup(String locale, String key) {
        Properties properties = texts.get(locale);
        return properties == null ? null : properties.getProperty(key);
    }
}
