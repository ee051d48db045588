/*
 * A sort direction. invert returns the opposite constant.
 */
package ua.com.garrivik.tracker;

public enum Direction {
    ASC, DESC;

    public Direction invert() {
        return this == ASC ? DESC : ASC;
    }
}
