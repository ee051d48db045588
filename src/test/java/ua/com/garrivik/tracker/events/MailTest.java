/*
 * Posts actions as users and checks the mail they cause as it arrives at a GreenMail SMTP server
 * on a free local port. Before each test the mailer queue is cleared and the mailer restarted, and
 * the inbox is purged. The host, sender, signature and public URL are then written into the
 * settings object the mailer thread holds, reached by reflection. The receive helper blocks until
 * the expected number of messages has arrived. After all tests the host is set back to null before
 * the server stops.
 */
package ua.com.garrivik.tracker.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.SystemSettings;
import ua.com.garrivik.tracker.TrackerTestCase;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.startup.UserSession;

/**
 * Mail through a local GreenMail. The mailer thread is static and keeps the SystemSettings object
 * of the Tracker it started with, so each test sets the SMTP host on that object.
 */
public class MailTest extends TrackerTestCase {
    /**
     * Shared by all tests in the class: one server that is started once.
     */
    private static GreenMail smtp;
    /**
     * The mailer thread's own settings object, so a change to it applies to mail sent afterwards.
     */
    private SystemSettings settings;

    @BeforeClass
    public static void startSmtp() {
        // Port 0 with dynamicPort picks a free port, which is read back when the host is set.
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
        smtp.start();
    }

    @AfterClass
    public static void stopSmtp() throws Exception {
        mailerSettings().setSmtpHost(null);
        smtp.stop();
    }

    @Before
    public void setUpMail() throws Exception {
        // Clears the mailer before starting it, so no mail queued by an earlier test arrives here.
        MailerDeamon.clear();
        MailerDeamon.start("");
        smtp.purgeEmailFromAllMailboxes();
        settings = mailerSettings();
        // The host carries the port in the form host:port.
        settings.setSmtpHost("127.0.0.1:" + smtp.getSmtp().getPort());
        settings.setFromEmail("tracker@example.com");
        settings.setSignature("-- tracker");
        settings.setPublicUrl("http://localhost:8080");
    }

    /**
     * Reads MailerDeamon's private static thread field, then that thread's emailSettings field;
     * the thread must already have been started.
     */
    private static SystemSettings mailerSettings() throws Exception {
        Field thread = MailerDeamon.class.getDeclaredField("thread");
        thread.setAccessible(true);
        Field settings = MailerThread.class.getDeclaredField("emailSettings");
        settings.setAccessible(true);
        return (SystemSettings) settings.get(thread.get(null));
    }

    /**
     * Creates an issue by author and has the watcher watch it through the page; the watch action
     * redirects back to the issue.
     */
    private Issue watchedIssue(User author, User watcher) throws Exception {
        Project project = tracker.createProject("MAIL", "Mail");
        Issue issue = project.createIssue("Printer is on fire", "It smokes", author, null, null, null,
                project.getDefaultIssueType(), project.getDefaultPriority(), null);
        assertEquals("/tracker/ViewIssueAction.display?issueKey=" + issue.getKey(),
                get(watcher, "/tracker/ViewIssueAction.watch?issueKey=" + issue.getKey()).getRedirectedUrl());
        return issue;
    }

    private MimeMessage[] receive(int count) {
        // Waits up to ten seconds for count messages, then requires exactly that many, so any
        // extra mail fails the test.
        assertTrue(smtp.waitForIncomingEmail(10000, count));
        MimeMessage[] messages = smtp.getReceivedMessages();
        assertEquals(count, messages.length);
        return messages;
    }

    private static String to(MimeMessage message) throws Exception {
        // Only the first TO recipient is read.
        return message.getRecipients(Message.RecipientType.TO)[0].toString();
    }

    /** Plain ASCII text travels 7bit, with CRLF line ends. */
    private static String text(MimeMessage message) throws Exception {
        return ((String) message.getContent()).replace("\r\n", "\n");
    }

    @Test
    public void commentMailsWatcherInHisLocaleAndAuthorOnlyWhenAsked() throws Exception {
        // The author gets a Cyrillic name and the watcher the ru locale, so the test checks both
        // encoding and per-recipient language.
        User author = createUser("author");
        author.setName("Автор");
        author.store();
        User watcher = createUser("watcher");
        watcher.getPreferences().setLocale("ru");
        watcher.store();
        Issue issue = watchedIssue(author, watcher);

        // The author has not asked for his own changes, so this comment mails only the watcher, in
        // Russian.
        post(author, "/tracker/ViewIssueAction.comment", "issueKey", issue.getKey(), "comment", "Проверьте картридж");
        MimeMessage mail = receive(1)[0];
        assertEquals("watcher@example.com", to(mail));
        assertEquals("[Clarity] Автор прокомментировал(а) задачу (" + issue.getKey() + ") Printer is on fire", mail.getSubject());
        String text = text(mail);
        // The body starts with the comment, then a " --- " line, then the summary; it links
        // through the public URL and ends with the signature.
        assertTrue(text, text.startsWith("Проверьте картридж\n --- \nНазвание: Printer is on fire"));
        assertTrue(text, text.contains("http://localhost:8080/tracker/ViewIssueAction.display?issueKey=" + issue.getKey()));
        assertTrue(text, text.endsWith("-- tracker"));

        // With emailMyChangesToMe on, the next comment mails both watcher and author, making three
        // messages in all.
        author.getPreferences().setEmailMyChangesToMe(true);
        author.store();
        post(author, "/tracker/ViewIssueAction.comment", "issueKey", issue.getKey(), "comment", "Done");
        MimeMessage[] mails = receive(3);
        // The order of the two new mails is not fixed, so the author's is picked by recipient;
        // index 0 is taken to be the earlier mail.
        MimeMessage own = to(mails[1]).equals("author@example.com") ? mails[1] : mails[2];
        assertEquals("author@example.com", to(own));
        // The author's mail uses the English wording, while his name stays as stored.
        assertEquals("[Clarity] Автор commented on an issue (" + issue.getKey() + ") Printer is on fire", own.getSubject());
        text = text(own);
        assertTrue(text, text.startsWith("Done\n --- \nSummary: Printer is on fire"));
    }

    @Test
    public void reminderMailsNewPasswordThatLogsIn() throws Exception {
        createUser("forgetful");
        // A null user posts the reminder form without being logged in.
        post(null, "/tracker/PasswordReminderAction.reset", "email", "forgetful@example.com");
        MimeMessage mail = receive(1)[0];
        assertEquals("forgetful@example.com", to(mail));
        assertEquals("[Clarity] Your new password", mail.getSubject());
        // The new password is read from the body, up to the first whitespace.
        Matcher password = Pattern.compile("Your new password: (\\S+)").matcher(text(mail));
        assertTrue(password.find());
        // After the reset the old password is refused and the mailed one logs in.
        assertFalse(new UserSession().login("forgetful", "forgetful"));
        assertTrue(new UserSession().login("forgetful", password.group(1)));
    }

    @Test
    public void nothingIsSentWithoutSmtpHost() throws Exception {
        User watcher = createUser("watcher");
        Issue issue = watchedIssue(admin, watcher);
        // An empty host still lets the comment succeed and redirect to the issue.
        settings.setSmtpHost("");
        assertEquals("/tracker/ViewIssueAction.display?issueKey=" + issue.getKey(),
                post(admin, "/tracker/ViewIssueAction.comment", "issueKey", issue.getKey(), "comment", "Lost").getRedirectedUrl());
        // Half a second gives the mailer time to send; still nothing arrives.
        Thread.sleep(500);
        assertEquals(0, smtp.getReceivedMessages().length);
        // Dropped, not kept: with a host again, the next mail is the only one that arrives.
        settings.setSmtpHost("127.0.0.1:" + smtp.getSmtp().getPort());
        // Sends the reset mail directly, without a request.
        tracker.resetPassword(watcher);
        assertEquals("[Clarity] Your new password", receive(1)[0].getSubject());
    }
}
