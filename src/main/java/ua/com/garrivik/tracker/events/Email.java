/*
 * Contract for any queued mail item, which builds its message from a mail session and the system
 * settings.
 */
package ua.com.garrivik.tracker.events;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;

import ua.com.garrivik.tracker.SystemSettings;

public interface Email {
    public Message getMessage(Session mailSession, SystemSettings emailSettings) throws MessagingException;
}
