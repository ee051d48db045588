package ua.com.garrivik.tracker.events.action;

import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.issue.IssueEventView;
import ua.com.garrivik.tracker.action.issue.IssueTextRenderer;
import ua.com.garrivik.tracker.events.Event;
import ua.com.garrivik.tracker.events.IssueEvent;

/**
 * One timeline entry. Issue events are shown as on the issue page and also give the issue key and
 * link; a plain event shows its user name as the title and has no issue.
 */
public class EventView {
  private final Event event;

  public EventView(Event event) {
    this.event = event;
  }

  public String getDate() {
    return User.currentUser().getDateFormat().formatDateTime(event.getDate());
  }

  public String getTitle() {
    if (event instanceof IssueEvent) {
      return new IssueEventView((IssueEvent) event).getTitle();
    }
    return new IssueTextRenderer().render(event.getUserName());
  }

  public String getDetails() {
    return new IssueTextRenderer().render(event.getDetails());
  }

  public String getAdditionalInfo() {
    return new IssueTextRenderer().render(event.getAdditionalInfo());
  }

  /**
   * Null for a plain event.
   */
  public String getIssueKey() {
    if (event instanceof IssueEvent) {
      return ((IssueEvent) event).getIssueKey();
    }
    return null;
  }

  public String getIssueUrl() {
    if (getIssueKey() == null) {
      return null;
    }
    return Pages.viewIssue(getIssueKey()).getPath();
  }
}
