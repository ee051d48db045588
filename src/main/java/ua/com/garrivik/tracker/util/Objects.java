/*
 * Null-tolerant equality and ordering helpers, in which null equals only null and sorts before any
 * non-null value.
 */
package ua.com.garrivik.tracker.util;

import java.util.Comparator;

public class Objects {
    public static <T> boolean equals(T left, T right) {
        if (left == null) {
            return right == null;
        }

        return left.equals(right);
    }

    /**
     * Example: compare(null, "a") is -1 and compare("a", null) is 1. Two non-null values use their
     * natural order.
     */
    public static <T extends Comparable<T>> int compare(T left, T right) {
        if (left == null && right == null) {
            return 0;
        }

        if (right == null) {
            return 1;
        }

        if (left == null) {
            return -1;
        }

        return left.compareTo(right);
    }


    /**
     * Uses the same null ordering, so the comparator only ever sees two non-null values.
     */
    public static <T> int compare(T left, T right, Comparator<T> comparator) {
        if (left == null && right == null) {
            return 0;
        }

        if (right == null) {
            return 1;
        }

        if (left == null) {
            return -1;
        }

        return comparator.compare(left, right);
    }
}
