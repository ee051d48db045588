/*
 * Wraps one recorded day for display. getEvents filters the day's events by a project key and
 * wraps each one kept in an EventView, and getName formats the day's date with the current user's
 * date format.
 */
package ua.com.garrivik.tracker.events.action;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.events.Event;
import ua.com.garrivik.tracker.events.EventDay;
import ua.com.garrivik.tracker.ui.SelectOption;

public class EventDayView {
  private final EventDay day;
  private final String projectKey;

  public EventDayView(EventDay day, String projectKey) {
    this.day = day;
    this.projectKey = projectKey;
  }

  public List<EventView> getEvents() {
    List<EventView> events = new ArrayList<EventView>();
    List<Project> projects = Tracker.instance().getVisibleProjects();
    for (Event event : day.getEvents()) {
      // With the no-project option, an event is kept only if its project is among the visible
      // projects. Otherwise the event's project key must equal projectKey exactly.
      if (projectKey.equals(SelectOption.NONE_OPTION.value) ? 
              !projects.contains(Tracker.instance().getProject(event.getProjectKey())) :
                !projectKey.equals(event.getProjectKey())) {
        continue;
      }
      events.add(new EventView(event));
    }
    return events;
  }

  public String getName() {
    return User.currentUser().getDateFormat().formatDay(day.getDate());
  }

  public String toString() {
    return day.toString();
  }
}
