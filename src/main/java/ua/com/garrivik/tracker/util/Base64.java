/*
 * Converts between byte arrays and Base64 char arrays with the JDK's standard encoder and decoder,
 * going through a String each way.
 */
package ua.com.garrivik.tracker.util;

/**
 * Base64 of java.util; bad input throws IllegalArgumentException.
 */
public class Base64 {

    public static byte[] decode(char[] text) {
        return java.util.Base64.getDecoder().decode(new String(text));
    }

    public static char[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
    }
}
