package ua.com.garrivik.tracker.util;

import java.util.regex.Pattern;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class Strings {
    private static final Pattern LOGIN = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*");

    /**
     * True for null, "" and text of whitespace only.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Logins become file names and unencoded URL values, so only letters, digits, '.', '_' and
     * '-' are allowed, and no leading '.' ("." and ".." name folders).
     */
    public static boolean isValidLogin(String login) {
        return login != null && LOGIN.matcher(login).matches();
    }

    /**
     * The address is used as a mail recipient, so it must parse as one, with its domain.
     */
    public static boolean isValidEmail(String email) {
        if (isBlank(email)) {
            return false;
        }
        try {
            new InternetAddress(email.trim(), true);
            return true;
        } catch (AddressException e) {
            return false;
        }
    }

    /**
     * True only for non-empty text of Latin letters A-Z and a-z.
     */
    public static boolean isLatinLetter(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (!(ch >= 'A' && ch <= 'Z') && !(ch >= 'a' && ch <= 'z')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Upper-cases the first letter; null and "" are returned as they are.
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
