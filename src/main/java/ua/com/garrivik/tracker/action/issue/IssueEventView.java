/*
 * Presents an issue event for a view. The date is formatted with the current user's date format,
 * and each text passes through a fresh IssueTextRenderer.
 */
package ua.com.garrivik.tracker.action.issue;

import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.events.IssueEvent;
import ua.com.garrivik.tracker.i18n.Resources;

public class IssueEventView {
	private final IssueEvent event;

	public IssueEventView(IssueEvent event) {
		this.event = event;
	}

	public String getDate() {
		return User.currentUser().getDateFormat().formatDateTime(event.getDate());
	}

	public String getDetails() {
		return new IssueTextRenderer().render(event.getDetails());
	}

	public String getAdditionalInfo() {
		return new IssueTextRenderer().render(event.getAdditionalInfo());
	}

	public String getTitle() {
		// The event action serves as the message key, filled in with the user name and the
		// localized word for issue.
		String text = Resources.getText(event.getAction(), event.getUserName(), Resources.getText("event.issue"));
		return new IssueTextRenderer().render(text);
	}
}
