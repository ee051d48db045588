/*
 * Pages through the recorded event days seven at a time for the timeline view. The public startDay
 * field holds a decimal index into EventRecorder's day list and picks the page; if it is missing,
 * the page starts at 0. Each day on the page is wrapped in an EventDayView with the project key,
 * which starts as the current project's key. Days that the filter leaves empty are dropped.
 */
package ua.com.garrivik.tracker.events.action;

import java.util.ArrayList;
import java.util.List;

import lime.NamespacePath;

import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.action.SelectOptions;
import ua.com.garrivik.tracker.action.issue.CurrentProject;
import ua.com.garrivik.tracker.events.EventDay;
import ua.com.garrivik.tracker.events.EventRecorder;
import ua.com.garrivik.tracker.ui.SelectOption;

@NamespacePath("/tracker")
public class TimelineAction {
  private final EventRecorder events;
  public String projectKey;
  public String startDay;  

  public TimelineAction(EventRecorder events, CurrentProject currentProject) {
    this.events = events;
    projectKey = currentProject.getCurrentProject().getKey();
  }

  public String display() {
    return "timeline";
  }

  public String getPrevStartDay() {
    if (getStartDay() > 0) {
      return "" + (getStartDay() - 7);
    }
    return null;
  }

  public String getNextStartDay() {
    // With 20 days, a next link is offered only while the start is below 13. So start 7 gives 14,
    // and the page at 14 holds days 14 to 19.
    if (getStartDay() < events.getEventDays().size() - 7) {
      return "" + (getStartDay() + 7);
    }
    return null;
  }

  private int getStartDay() {
    if (startDay != null) {
      // A value that is not a number makes parseInt throw NumberFormatException.
      return Integer.parseInt(startDay);
    }
    return 0;
  }

  public List<SelectOption> getProjectOptions() {
    return SelectOptions.project(Tracker.instance().getVisibleProjects(), true);
  }
  
  public List<EventDayView> getEventDays() {
    // A start at or past the end gives an empty page, where subList would otherwise throw.
    if (getStartDay() >= events.getEventDays().size()) {
      return new ArrayList<EventDayView>();
    }
    int endDay = Math.min(events.getEventDays().size(), getStartDay() + 7);
    List<EventDayView> eventDays = new ArrayList<EventDayView>();
    for (EventDay day : events.getEventDays().subList(getStartDay(), endDay)) {
      EventDayView eventDayView = new EventDayView(day, projectKey);
      if (!eventDayView.getEvents().isEmpty()) {
        eventDays.add(eventDayView);
      }
    }
    return eventDays;
  }
}
