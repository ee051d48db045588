/*
 * Plain-text email that tells a user their login and a newly set password. It is sent from the
 * configured sender address to the user's stored email.
 */
package ua.com.garrivik.tracker.events;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import ua.com.garrivik.tracker.SystemSettings;
import ua.com.garrivik.tracker.User;

public class PasswordResetEmail implements Email {
    private final User user;
    private final String password;
    
    
    public PasswordResetEmail(User user, String password) {
        this.user = user;
        this.password = password;
    }

    /* (non-Javadoc)
     * @see ua.com.garrivik.tracker.events.Email#getMessage(javax.mail.Session, ua.com.garrivik.tracker.SystemSettings)
     */
    public Message getMessage(Session mailSession, SystemSettings emailSettings) throws MessagingException {
        StringBuffer text = new StringBuffer();
        text.append("You (or someone else) has reset your password.\n\n");
        text.append("Your login: " + user.getLogin() + "\n");
        // The password given to the constructor is placed in the body as is.
        text.append("Your new password: " + password + "\n\n");
        text.append("You can change your password later by logging in and pressing link 'Edit Profile' on home page.\n\n");
        // The configured signature ends the text, the same as in issue notifications.
        text.append(emailSettings.getSignature());
        
        MimeMessage message = new MimeMessage(mailSession);
        message.setSubject("[Clarity] Your new password");
        // Unlike issue notifications, the sender has no display name, only the configured address.
        message.setFrom(new InternetAddress(emailSettings.getFromEmail()));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(user.getEmail()));
        message.setText(text.toString());
        return message;
    }

}
