/*
 * Tests the account pages by sending GET and POST requests through the servlet harness of
 * TrackerTestCase, either anonymously or as a user, and checking the returned HTML or the redirect
 * target. Anonymous requests all share one kept session, and each user has a kept session of their
 * own, so a login or logout carries over to that caller's later requests. Two tests work below the
 * pages. One rewrites a stored user file and reloads Tracker from the data folder. The other calls
 * ExceptionServlet directly, outside the harness.
 */
package ua.com.garrivik.tracker.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import lime.Lime;
import lime.outcome.Redirect;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.TrackerTestCase;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.fs.nativefs.NativeFileSystem;
import ua.com.garrivik.tracker.startup.ExceptionServlet;

/**
 * Account pages behind the licence check: log in and out, the saved return URL, the error pages and
 * the 500 page; plus the message and password reminder pages.
 */
public class AccountPagesTest extends TrackerTestCase {

    /**
     * Every anonymous call here runs in the same kept session. The wrong password must give the
     * form message and no redirect, and the right one must redirect home. The last two requests go
     * through admin's kept session: after the logout, LoginAction.test is expected to send the
     * caller back to the login page.
     */
    @Test
    public void logInWithRightAndWrongPasswordThenLogOut() throws Exception {
        String page = html(get(null, "/tracker/LoginAction.display"));
        assertTrue(page.contains("action=\"/tracker/LoginAction.login\""));
        page = html(post(null, "/tracker/LoginAction.login", "username", "admin", "password", "wrong"));
        assertTrue(page.contains("Invalid login or password."));
        MockHttpServletResponse response = post(null, "/tracker/LoginAction.login", "username", "admin", "password", "admin");
        assertEquals("/tracker/HomeAction.home", response.getRedirectedUrl());

        assertEquals("/tracker/LoginAction.display", post(admin, "/tracker/LoginAction.logout").getRedirectedUrl());
        assertEquals("/tracker/LoginAction.display", get(admin, "/tracker/LoginAction.test").getRedirectedUrl());
    }

    /**
     * Reads the raw user record users/<login> from the data folder as UTF-8 text. The tests expect
     * it to contain a <password> element.
     */
    private String storedUser(String login) throws Exception {
        return new String(Files.readAllBytes(new File(configuration.getDataFolder(), "users/" + login).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The offset 10 is the length of "<password>", so the substring starts just after the opening
     * tag and stops before the closing tag. If either tag is missing, indexOf returns -1 and
     * substring throws.
     */
    private static String password(String storedUser) {
        return storedUser.substring(storedUser.indexOf("<password>") + 10, storedUser.indexOf("</password>"));
    }

    /**
     * The second argument of createUser is the password, so twin is stored with the same password
     * "admin" as the admin account. Different stored values therefore show that each user gets a
     * salt. The test then swaps admin's stored value for an unsalted Base64 MD5 digest and checks
     * that login still accepts the right password and rejects a wrong one.
     */
    @Test
    public void passwordsAreStoredSaltedAndOldDigestsStillLogIn() throws Exception {
        tracker.createUser("twin", "admin", "twin@example.com", "Twin");
        String stored = storedUser("admin");
        assertFalse(password(stored).equals(password(storedUser("twin"))));

        // MD5 yields 16 bytes, which Base64 turns into 24 characters. The plain ASCII password
        // encodes the same under any default charset.
        String digest = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest("admin".getBytes()));
        Files.write(new File(configuration.getDataFolder(), "users/admin").toPath(),
                stored.replace(password(stored), digest).getBytes(StandardCharsets.UTF_8));
        // Without this reload, the in-memory admin would keep the salted value, and the rewritten
        // file would never be read.
        Tracker.configure(new NativeFileSystem().getFolder(configuration.getDataFolder()));
        assertTrue(html(post(null, "/tracker/LoginAction.login", "username", "admin", "password", "wrong"))
                .contains("Invalid login or password."));
        assertEquals("/tracker/HomeAction.home", post(null, "/tracker/LoginAction.login", "username", "admin", "password", "admin")
                .getRedirectedUrl());
    }

    /**
     * The saved URL holds two parameters, so it only comes back whole if it travels as a single
     * encoded url parameter. Lime.init is called before the Redirect is built, as send does before
     * each request.
     */
    @Test
    public void loginReturnsToTheSavedUrlWhole() throws Exception {
        String saved = "/tracker/BrowseIssuesAction.browse?filter.text=a+b&paging.pageStart=20";
        Lime.init("");
        // as RequestInitializationFilter sends an anonymous request to the login page
        String forbidden = new Redirect(LoginAction.class, "forbidden", "url", saved).getPath();
        assertEquals(-1, forbidden.indexOf('&'));
        // The offset 5 is the length of "?url=". Decoding what follows it must give back the saved
        // URL exactly.
        String url = URLDecoder.decode(forbidden.substring(forbidden.indexOf("?url=") + 5), "UTF-8");
        assertEquals(saved, url);

        // The URL is passed as a separate name/value pair, not inside the path, so the splitting
        // on '&' in request() never cuts it. On the page it must show up with the '&' escaped as
        // &amp;.
        String page = html(get(null, "/tracker/LoginAction.forbidden", "url", url));
        assertTrue(page.contains("You have no access to this page."));
        assertTrue(page.contains("value=\"" + saved.replace("&", "&amp;") + "\""));
        MockHttpServletResponse response = post(null, "/tracker/LoginAction.login", "username", "admin", "password", "admin", "url", url);
        assertEquals(saved, response.getRedirectedUrl());

        // a link to another host is not followed
        response = post(admin, "/tracker/LoginAction.login", "username", "admin", "password", "admin", "url", "//example.com/");
        assertEquals("/tracker/HomeAction.home", response.getRedirectedUrl());
    }

    /**
     * Each request here is anonymous, so send sets the "en" locale, until ivan's request. Ivan's
     * preference is "ru", so his not-found page is expected in that locale's text.
     */
    @Test
    public void errorPagesRender() throws Exception {
        assertTrue(html(get(null, "/tracker/ErrorAction.notFound")).contains("Page not found"));
        assertTrue(html(get(null, "/tracker/ErrorAction.forbidden")).contains("Access denied"));
        assertTrue(html(get(null, "/tracker/ErrorAction.noPermissions")).contains("You have no permission for this action."));
        assertTrue(html(get(null, "/tracker/ErrorAction.noProjects")).contains("There are no projects available to you."));
        User ivan = createUser("ivan");
        ivan.getPreferences().setLocale("ru");
        assertTrue(html(get(ivan, "/tracker/ErrorAction.notFound")).contains("Страница не найдена"));
    }

    /**
     * ExceptionServlet is called without the harness, so no session, Lime or locale is set up. The
     * casts choose the service(ServletRequest, ServletResponse) overload. The message contains
     * markup to check that it is escaped, and the nested cause must show up as a "Caused by: "
     * line.
     */
    @Test
    public void exceptionServletRendersThe500Page() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/exception/");
        request.setAttribute(ExceptionServlet.EXCEPTION, new IllegalStateException("broken <b>", new RuntimeException("cause")));
        MockHttpServletResponse response = new MockHttpServletResponse();
        new ExceptionServlet().service((javax.servlet.ServletRequest) request, (javax.servlet.ServletResponse) response);
        assertEquals(500, response.getStatus());
        String page = html(response);
        assertTrue(page.contains("broken &lt;b&gt;"));
        assertTrue(page.contains("Caused by: "));

        // A request that carries no EXCEPTION attribute must still get status 500, with a fallback
        // text.
        response = new MockHttpServletResponse();
        new ExceptionServlet().service((javax.servlet.ServletRequest) new MockHttpServletRequest(), (javax.servlet.ServletResponse) response);
        assertEquals(500, response.getStatus());
        assertTrue(html(response).contains("Exception not available"));
    }

    /**
     * Only project "P" exists, so the key "<X>" reaches the components page unknown. URLDecoder
     * leaves it unchanged, and the page must echo it escaped. The reminder page then separates an
     * unknown address from admin's stored address.
     */
    @Test
    public void messageAndPasswordReminderPagesRender() throws Exception {
        tracker.createProject("P", "Project");
        assertTrue(html(get(admin, "/tracker/ComponentAction.components?projectKey=<X>")).contains("&lt;X&gt;"));

        String page = html(post(null, "/tracker/PasswordReminderAction.reset", "email", "nobody@example.com"));
        assertTrue(page.contains("No user has this e-mail address."));
        page = html(post(null, "/tracker/PasswordReminderAction.reset", "email", "admin@example.com"));
        assertTrue(page.contains("A new password has been sent to admin@example.com."));
    }
}
