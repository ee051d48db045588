/*
 * Shows the login form and runs login and logout through the shared UserSession. Both end in
 * test(), which sends a logged-in user to url or home and anyone else to the login page.
 */
package ua.com.garrivik.tracker.action;

import lime.NamespacePath;

import ua.com.garrivik.tracker.startup.UserSession;
import ua.com.garrivik.tracker.ui.Message;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath("/tracker")
public class LoginAction {
	
	public String url;
	public String username;
	public String password;
	public Message message;

	private final UserSession userSession;
	
	public LoginAction(UserSession userSession) {
		this.userSession = userSession;
	}

	public String display() {
		return "login";
	}
	
	public String forbidden() {
		message = new Message("login.error.forbidden");
		return display();
	}

	public Object test() {
		if (userSession.isLogged()) {
			if (!Strings.isBlank(url) && isLocalPath(url)) {
				return new UrlRedirect(url);
			}
			return Pages.home();
		} else {
			return Pages.login();
		}
	}
	
	public Object login() {
		if ((userSession.login(username, password) == false)) {
			message = new Message("login.error.invalid.login.or.password");
			return display();
		} else {
			return test();
		}
	}
	
	public Object logout() {
		userSession.logout();
		return test();
	}

	/**
	 * Accepts "/tracker/x" but rejects "//host" and "/\host", which browsers can read as a host
	 * name rather than a path.
	 */
	private static boolean isLocalPath(String target) {
		return target.startsWith("/") && !target.startsWith("//") && !target.startsWith("/\\");
	}
	
}
