package ua.com.garrivik.tracker.events;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The events of one calendar day, in the order they were added.
 */
public class EventDay {
    private final Date date;
    private final List<Event> events = new ArrayList<Event>();

    public EventDay(Date day) {
        this.date = day;
    }

    public Date getDate() {
        return date;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void addEvent(Event event) {
        events.add(event);
    }

    @Override
    public String toString() {
        return "EventDay{" + date + "}";
    }
}
