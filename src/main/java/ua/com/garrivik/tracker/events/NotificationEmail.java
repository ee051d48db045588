/*
 * Queued email for one recipient of a notification. The message is rendered only when the mailer
 * asks for it.
 */
package ua.com.garrivik.tracker.events;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;

import ua.com.garrivik.tracker.SystemSettings;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.i18n.Resources;

class NotificationEmail implements Email {
    private final Notification notification;
    private final User from;
    private final User to;

    NotificationEmail(Notification notification, User from, User to) {
        this.notification = notification;
        this.from = from;
        this.to = to;
    }

    /* (non-Javadoc)
     * @see ua.com.garrivik.tracker.events.Email#getMessage(javax.mail.Session, ua.com.garrivik.tracker.SystemSettings)
     */
    public Message getMessage(Session mailSession, SystemSettings emailSettings) throws MessagingException {
        // The recipient's locale is set first, so the resource texts in the subject and body come
        // out in that user's language.
        Resources.setLocale(to.getPreferences().getLocale());
        return notification.getMessage(from, to, mailSession, emailSettings.getFromEmail(), emailSettings.getSignature(), emailSettings.getPublicUrl());
    }

}
