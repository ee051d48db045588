package ua.com.garrivik.tracker.events;

/**
 * Receives every tracker event, such as recording it or sending mail.
 */
public interface TrackerEventListener {
    /**
     * Event notification. Subscribers receive tracker events by implementing this interface.
     * 
     * @param event to be reported to and processed by application
     */
    public void event(Event event);
}
