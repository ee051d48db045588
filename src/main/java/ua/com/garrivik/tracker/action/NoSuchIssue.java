/*
 * A message saying that no issue has the given key.
 */
package ua.com.garrivik.tracker.action;

import ua.com.garrivik.tracker.ui.Message;

public class NoSuchIssue extends Message {

	public NoSuchIssue(String issueKey) {
		super("message.no.such.issue", issueKey);
	}

}
