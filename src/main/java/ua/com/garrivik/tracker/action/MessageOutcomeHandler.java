/*
 * Renders any Message outcome, such as NoSuchComponent, through the "message" Velocity template by
 * wrapping it in a MessageModel. Any other outcome gets false, meaning it is left unhandled here.
 */
package ua.com.garrivik.tracker.action;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lime.executor.OutcomeHandler;

import ua.com.garrivik.tracker.ui.Message;
import ua.com.garrivik.tracker.velocity.VelocityHandler;

public class MessageOutcomeHandler implements OutcomeHandler {

	public boolean handle(Object action, Object outcome, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		if (outcome instanceof Message == false) {
			return false;
		}

		MessageModel model = new MessageModel();
		model.message = (Message) outcome;
		return new VelocityHandler().handle(model, "message", request, response);
	}
	
	/**
	 * Holds the message field that the template reads.
	 */
	public static class MessageModel {
		public Message message;
	}
}
