/*
 * Holds a process-wide queue of outgoing emails and starts one background sender thread that
 * drains it. Emails can be added before start; they wait in the queue until the thread runs.
 */
package ua.com.garrivik.tracker.events;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import ua.com.garrivik.tracker.Tracker;

public class MailerDeamon {
    
    private final static BlockingQueue<Email> emails = new LinkedBlockingQueue<Email>();
    
    private static MailerThread thread;
    
    public static void clear() {
        emails.clear();
    }
    
    public static void start(String contextPath) {
        Tracker tracker;
        try {
            tracker = Tracker.instance();
        } catch (IllegalStateException e) {
            // Without a tracker instance nothing starts, and queued emails stay queued until a
            // later start succeeds.
            return;
        }
        if (thread == null) {
            thread = new MailerThread(contextPath, emails, tracker.getSystemSettings());
            thread.start();
        }
    }
    
    public static void add(Email email) {
        emails.add(email);
    }

    public static void add(Collection<? extends Email> emails) {
        MailerDeamon.emails.addAll(emails);
    }
}
