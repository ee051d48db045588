/*
 * Background loop that takes emails off the shared queue one at a time, builds each message with
 * the mail session and settings, and sends it.
 */
package ua.com.garrivik.tracker.events;

import java.util.concurrent.BlockingQueue;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;

import lime.Lime;

import ua.com.garrivik.tracker.SystemSettings;

class MailerThread extends Thread {
    private final BlockingQueue<Email> emails;
    private final SystemSettings emailSettings;
    private final String contextPath;

    public MailerThread(String contextPath, BlockingQueue<Email> emails, SystemSettings emailSettings) {
        this.contextPath = contextPath;
        this.emails = emails;
        this.emailSettings = emailSettings;
        setName("mailer");
    }
    
    @Override
    public void run() {
        // Runs once on this thread, before any email is processed.
        Lime.init(contextPath);
        while (true) {
            Email email;
            try {
                email = emails.take();
            } catch (InterruptedException e1) {
                // Interrupting the blocked take ends the thread.
                return;
            }
            Session session = emailSettings.getMailSession();
            if (session == null) {
                // Without a mail session, the email already taken is dropped, not put back.
                continue;
            }
            try {
                Message message = email.getMessage(session, emailSettings);
                Transport.send(message);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

}
