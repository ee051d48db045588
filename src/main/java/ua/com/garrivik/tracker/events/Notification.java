/*
 * Something that can render itself as a message for one sender and recipient, and can split itself
 * into one queued Email per recipient.
 */
package ua.com.garrivik.tracker.events;

import java.util.List;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import ua.com.garrivik.tracker.User;

interface Notification {
    public MimeMessage getMessage(
            User from, User to, Session mailSession, String fromEmail, String signature, String trackerUrl
    ) throws MessagingException;
    public List<? extends Email> createEmails();
}
