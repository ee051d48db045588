/*
 * A message saying that no component has the given key.
 */
package ua.com.garrivik.tracker.action;

import ua.com.garrivik.tracker.ui.Message;

public class NoSuchComponent extends Message {

	public NoSuchComponent(String componentKey) {
		super("message.no.such.component", componentKey);
	}

}
