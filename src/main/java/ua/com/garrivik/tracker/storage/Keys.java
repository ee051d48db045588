/*
 * Produces object keys as the current time in milliseconds, pausing 20 ms first so successive
 * calls differ.
 */
package ua.com.garrivik.tracker.storage;

/**
 * Generates keys for objects
 */
public class Keys {
    public static String getNextKey() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return String.valueOf(System.currentTimeMillis());
    }
}
