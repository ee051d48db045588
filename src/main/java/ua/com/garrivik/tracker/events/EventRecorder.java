/*
 * Keeps every recorded tracker event in memory and persists them grouped by calendar day through
 * an object directory. The constructor loads all stored days and sorts the combined list. A new
 * event goes to the front of the list, and the day it falls on is regrouped from that list and
 * saved. Grouping by day relies on the events of one day sitting next to each other in the list.
 */
package ua.com.garrivik.tracker.events;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.fs.Folder;
import ua.com.garrivik.tracker.storage.ObjectDirectory;

public class EventRecorder implements TrackerEventListener {
    /**
     * Shared, mutable list returned by getEvents; every grouping and filtering method here reads
     * it.
     */
    private List<Event> events = new ArrayList<Event>();
    
    private ObjectDirectory<EventDay> dayDirectory;
    
    public EventRecorder(Folder eventFolder) {
        dayDirectory = new ObjectDirectory<EventDay>(new EventDaySerializer(), eventFolder);
        for (EventDay day : dayDirectory.getObjects().values()) {
            events.addAll(day.getEvents());
        }
        // Sorting brings the events of a day together, which getEventDays needs; the order itself
        // comes from Event's compareTo.
        Collections.sort(events);
    }

    /**
     * @return the events
     */
    public List<Event> getEvents() {
        return events;
    }

    /* (non-Javadoc)
     * @see ua.com.garrivik.tracker.events.TrackerEventListener#event(ua.com.garrivik.tracker.events.Event)
     */
    public void event(Event event) {
        // The insert must come before the save below, because the saved day is rebuilt from this
        // list and has to include the new event.
        events.add(0, event);
        
        // The day is always found here, since the event was just added. It is then stored under
        // its date key with all of its events.
        EventDay lastDay = getEventDay(justDay(event.getDate()));
        dayDirectory.saveOrUpdate(lastDay);
    }
    
    /**
     * Linear search over a fresh grouping. For a day with no events, an empty, unsaved EventDay is
     * returned.
     */
    public EventDay getEventDay(Date day) {
        for (EventDay eventDay : getEventDays()) {
            if (day.equals(eventDay.getDate())) {
                return eventDay;
            }
        }
        return new EventDay(day);
    }

    public List<EventDay> getEventDays() {
        List<EventDay> eventDays = new ArrayList<EventDay>();
        EventDay lastDay;
        // A new group starts whenever an event's day differs from the previous group's day. Events
        // of one day that are not adjacent therefore form several groups; for example, days A, A,
        // B, A give three groups.
        for (Event event : getEvents()) {
            if (eventDays.isEmpty()) {
                lastDay = new EventDay(justDay(event.getDate()));
                eventDays.add(lastDay);
            } else {
                lastDay = eventDays.get(eventDays.size() - 1);
                if (!lastDay.getDate().equals(justDay(event.getDate()))) {
                    lastDay = new EventDay(justDay(event.getDate()));
                    eventDays.add(lastDay);
                }
            }
            lastDay.addEvent(event);
        }
        return eventDays;
    }

    // Drops the time of day, keeping only year, month and day.
    private static Date justDay(Date date) {
        // Copies only year, month and date onto a calendar reset to time zero. Two dates on the
        // same local calendar day therefore give equal results, which the grouping and the day
        // lookups depend on.
        Calendar old = GregorianCalendar.getInstance();
        old.setTime(date);
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(0);
        calendar.set(Calendar.YEAR, old.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, old.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, old.get(Calendar.DATE));
        return calendar.getTime();
    }

    /**
     * Returns the issue's events in list order; events that are not IssueEvents are skipped.
     */
    public List<IssueEvent> getEvents(Issue issue) {
        ArrayList<IssueEvent> result = new ArrayList<IssueEvent>();
        for (Event event : getEvents()) {
            if (event instanceof IssueEvent) {
                IssueEvent issueEvent = (IssueEvent) event;
                if (issueEvent.getIssueKey().equals(issue.getKey())) {
                    result.add(issueEvent);
                }
            }
        }
        return result;
    }
}
