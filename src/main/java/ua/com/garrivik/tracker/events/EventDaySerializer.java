/*
 * Converts one day of tracker events to and from the storage property tree used by the object
 * directory. Each calendar day is stored as one object, keyed by its date. Each event is written
 * with its concrete class name under "type". On load, that name decides whether an IssueEvent is
 * rebuilt with its action, keys, details and field changes, or a plain Event with only project,
 * user and date.
 */
package ua.com.garrivik.tracker.events;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ua.com.garrivik.tracker.storage.ObjectUpdater;
import ua.com.garrivik.tracker.storage.Properties;
import ua.com.garrivik.tracker.storage.Serializer;
import ua.com.garrivik.tracker.storage.StorageDateTimeFormat;

class EventDaySerializer implements Serializer<EventDay> {
    /**
     * Shared key pattern of eight digits: four for the year, then two each for the month and the
     * day.
     */
    private static final SimpleDateFormat keyFormat;
    
    static {
        keyFormat = new SimpleDateFormat("yyyyMMdd");
    }

    /* (non-Javadoc)
     * @see ua.com.garrivik.tracker.storage.Serializer#getKey(java.lang.Object)
     */
    public String getKey(EventDay object) {
        return keyFormat.format(object.getDate());
    }

    /* (non-Javadoc)
     * @see ua.com.garrivik.tracker.storage.Serializer#load(ua.com.garrivik.tracker.storage.ObjectUpdater, ua.com.garrivik.tracker.storage.Properties, java.lang.String)
     */
    public EventDay load(ObjectUpdater<EventDay> updater, Properties properties, String key) {
        // The day's own date is read back from its "date" property, not parsed from the key.
        Date date = StorageDateTimeFormat.parse(properties.getProperty("date"));
        EventDay day = new EventDay(date);
        List<Properties> events = properties.getList("events");
        for (Properties eventProperties : events) {
            String type = eventProperties.getProperty("type");
            String projectKey = eventProperties.getProperty("projectKey");
            String userName = eventProperties.getProperty("userName");
            Date eventDate = StorageDateTimeFormat.parse(eventProperties.getProperty("date"));
            // The type is compared by exact class name. Any other Event subclass falls back to a
            // plain Event and loses its extra data, and so does a stored name that no longer
            // matches IssueEvent.
            if (type.equals(IssueEvent.class.getName())) {
                String action = eventProperties.getProperty("action");
                String issueKey = eventProperties.getProperty("issueKey");
                String details = eventProperties.getProperty("details");
                String commentKey = eventProperties.getProperty("commentKey");
                List<UpdatedField> updatedFields = new ArrayList<UpdatedField>();
                // Every stored field change becomes an UpdatedField, in the same order it was
                // saved.
                for (Properties fieldProperties : eventProperties.getList("updatedFields")) {
                    String name = fieldProperties.getProperty("name");
                    String oldValue = fieldProperties.getProperty("oldValue");
                    String newValue = fieldProperties.getProperty("newValue");
                    updatedFields.add(new UpdatedField(name, oldValue, newValue));
                }
                // Built with setters rather than the issue constructors, so no Issue object is
                // attached and only its keys are restored. The stored user name replaces the one
                // the constructor took from the current user.
                IssueEvent event = new IssueEvent();
                event.setProjectKey(projectKey);
                event.setUserName(userName);
                event.setDate(eventDate);
                event.setAction(action);
                event.setIssueKey(issueKey);
                event.setDetails(details);
                event.setCommentKey(commentKey);
                event.setUpdatedFields(updatedFields);
                day.addEvent(event);
            } else {
                Event event = new Event(projectKey, userName, eventDate);
                day.addEvent(event);
            }
        }
        return day;
    }

    /* (non-Javadoc)
     * @see ua.com.garrivik.tracker.storage.Serializer#save(ua.com.garrivik.tracker.storage.Properties, java.lang.Object)
     */
    public void save(Properties properties, EventDay object) {
        // Writes the day's date, then one entry per event in the order the day returns them.
        properties.addProperty("date", StorageDateTimeFormat.format(object.getDate()));
        List<Properties> events = properties.addList("events", "event");
        for (Event event : object.getEvents()) {
            Properties eventProperties = new Properties();
            // Recording the runtime class name is what lets load choose the branch for each entry.
            eventProperties.addProperty("type", event.getClass().getName());
            eventProperties.addProperty("projectKey", event.getProjectKey());
            eventProperties.addProperty("userName", event.getUserName());
            eventProperties.addProperty("date", StorageDateTimeFormat.format(event.getDate()));
            // Only the keys of the issue and the comment are stored; the Issue object itself is
            // not persisted.
            if (event instanceof IssueEvent) {
                IssueEvent issueEvent = (IssueEvent) event;
                eventProperties.addProperty("action", issueEvent.getAction());
                eventProperties.addProperty("issueKey", issueEvent.getIssueKey());
                eventProperties.addProperty("details", issueEvent.getDetails());
                eventProperties.addProperty("commentKey", issueEvent.getCommentKey());
                // The field list is written only when it is non-empty, so an issue event without
                // changes has no updatedFields entry.
                if (issueEvent.getUpdatedFields() != null && !issueEvent.getUpdatedFields().isEmpty()) {
                    List<Properties> fields = eventProperties.addList("updatedFields", "updatedField");
                    for (UpdatedField field : issueEvent.getUpdatedFields()) {
                        Properties fieldProperties = new Properties();
                        fieldProperties.addProperty("name", field.getName());
                        fieldProperties.addProperty("oldValue", field.getOldValue());
                        fieldProperties.addProperty("newValue", field.getNewValue());
                        fields.add(fieldProperties);
                    }
                }
            }
            events.add(eventProperties);
        }
    }
}
