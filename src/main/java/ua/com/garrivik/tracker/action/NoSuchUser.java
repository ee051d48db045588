/*
 * A message saying that no user has the given login.
 */
package ua.com.garrivik.tracker.action;

import ua.com.garrivik.tracker.ui.Message;

public class NoSuchUser extends Message {

	public NoSuchUser(String login) {
		super("message.no.such.user", login);
	}

}
