/*
 * Declares an empty package-private class with no fields or methods.
 */
package ua.com.garrivik.tracker;

class Project$1 {
}
