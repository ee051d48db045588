/*
 * Resets the password of the user whose email matches the submitted one; if no user matches, it
 * shows the reminder form again with an error message.
 */
package ua.com.garrivik.tracker.action;

import lime.NamespacePath;

import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.i18n.Resources;

@NamespacePath("/tracker")
public class PasswordReminderAction {

	private final Tracker tracker;
	public String email;
	public String message;

	public PasswordReminderAction(Tracker tracker) {
		this.tracker = tracker;
	}
	public String display() {
		return "passwordReminder";
	}

	/**
	 * Stops at the first user whose email equals the input exactly, letter case included, and
	 * stores that user after the reset.
	 */
	public String reset() {
		for( User user : tracker.getUsers() ) {
			if ( user.getEmail().equals(email)) {
				tracker.resetPassword(user);
				user.store();
				return "passwordReset";
			}
		}
		message = Resources.getText("reminder.nosuchemail");
		return display();
	}
}
