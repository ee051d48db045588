/*
 * An empty package-private class with no fields or methods.
 */
package ua.com.garrivik.tracker.startup;

class TrackerLimeServlet$1 {
}
