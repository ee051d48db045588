/*
 * Checks a user add or edit form and adds a message key to the given Messages for each failed
 * check. It returns true only when Messages is empty afterwards. Editing requires an existing
 * user. Adding requires a free, non-blank login and a password.
 */
package ua.com.garrivik.tracker.action.manage;

import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.util.Objects;
import ua.com.garrivik.tracker.util.Strings;

public class UserForm {
	/**
	 * Chooses which set of rules validate applies; the email, login format and name checks run in
	 * both modes.
	 */
	public boolean editing = false; // false -> adding new user
	public String login = "";
	public String email = "";
	public String name = "";
	public String password = "";
	public String confirmPassword = "";
	
	/**
	 * Every check runs with no early return, so all errors are reported together; any message
	 * already in messages also makes the result false.
	 */
	public boolean validate(Messages messages, Tracker tracker) {
		if (editing) {
			if (tracker.getUser(login) == null) {
				messages.addMessage("user.error.no.such.user", login);
			}
			// When editing, a blank password skips the confirmation check, while adding treats a
			// blank password as an error of its own.
			if (!Strings.isBlank(password) && !Objects.equals(password, confirmPassword)) {
				messages.addMessage("user.error.password.confirmation");
			}
		} else {
			if (Strings.isBlank(login)) {
				messages.addMessage("user.error.login.empty");
			}
			if (tracker.getUser(login) != null) {
				messages.addMessage("user.error.login.duplicate");
			}
			if (!Strings.isBlank(password)) {
				if (!Objects.equals(password, confirmPassword)) {
					messages.addMessage("user.error.password.confirmation");
				}
			} else {
				messages.addMessage("user.error.password.empty");
			}
		}
		if (!Strings.isValidEmail(email)) {
			messages.addMessage("user.error.email.invalid");
		}
		if (!Strings.isValidLogin(login)) {
			messages.addMessage("user.error.login.invalid");
		}
		if (Strings.isBlank(name)) {
			messages.addMessage("user.error.name.empty");
		}
		
		return messages.isEmpty();
	}
}
