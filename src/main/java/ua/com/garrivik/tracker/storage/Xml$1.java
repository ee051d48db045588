/*
 * Declares an empty package-private class with no fields or methods.
 */
package ua.com.garrivik.tracker.storage;

class Xml$1 {}
