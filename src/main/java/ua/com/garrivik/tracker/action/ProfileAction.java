/*
 * Backs the profile page. form() fills email and full name from the current user. store()
 * validates the posted fields and re-shows "profile" with messages on any error; otherwise it
 * updates and stores the user and returns the home page.
 */
package ua.com.garrivik.tracker.action;

import lime.NamespacePath;

import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.util.Objects;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath("/tracker")
public class ProfileAction {
	
	public ProfileAction() {
		
	}

	public String form() {
		User user = User.currentUser();
		email = user.getEmail();
		fullName = user.getName();
		return "profile";
	}
	
	public Object store() {
		if (Strings.isBlank(fullName)) {
			messages.addMessage("profile.error.fullName.required");
		}
		// The password is optional: a blank one skips the match check and, below, leaves the
		// existing password unchanged.
		if (!Strings.isBlank(password) && !Objects.equals(password, confirmPassword)) {
			messages.addMessage("profile.error.passwords.differ");
		}
		if (!Strings.isValidEmail(email)) {
			messages.addMessage("profile.error.invalid.email");
		}
		if (!messages.isEmpty()) {
			return "profile";
		}
		User user = User.currentUser();
		if (!Strings.isBlank(password)) {
			user.setPassword(password);
		}
		user.setName(fullName);
		user.setEmail(email);
		user.store();
		return Pages.home();
	}
	
	//Form fields
	
	public String email;
	
	public String fullName;
	
	public String password;
	
	public String confirmPassword;
	
	public Messages messages = new Messages();

}
