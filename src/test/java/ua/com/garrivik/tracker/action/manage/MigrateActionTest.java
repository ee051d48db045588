/*
 * Posts the admin migration form against a stub remote tracker served over local HTTP. The first
 * test shows that each empty or malformed field gets its own message and that no migration starts.
 * The second test starts a real import from the stub, polls the display page until the completion
 * text appears, then clears the results. The import runs after the redirect, so the test has to
 * wait instead of reading the page once.
 */
package ua.com.garrivik.tracker.action.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.sun.net.httpserver.HttpServer;

import stubs.remotetracker.StubServer;

import ua.com.garrivik.tracker.TrackerTestCase;
import ua.com.garrivik.tracker.i18n.Resources;

public class MigrateActionTest extends TrackerTestCase {

    @Test
    public void reportsEachEmptyFieldAndStartsNothing() throws Exception {
        // The URL on port 1 is well formed and the login is set, so only the empty password and
        // the blank project key fail; the login is echoed back into the form.
        String html = html(post(admin, "/tracker/admin/MigrateAction.migrateJira",
                "jiraUrl", "http://127.0.0.1:1", "login", "remote", "password", "", "projectKey", " "));
        assertTrue(html.contains(Resources.getText("migration.error.password.empty")));
        assertTrue(html.contains(Resources.getText("migration.error.projectKey.empty")));
        assertFalse(html.contains(Resources.getText("migration.error.jiraUrl.invalid")));
        assertFalse(html.contains(Resources.getText("migration.error.login.empty")));
        assertTrue(html.contains("name=\"login\" value=\"remote\""));
        assertFalse(html.contains(Resources.getText("migration.completed")));

        // With no parameters at all, the URL and login errors appear too.
        html = html(post(admin, "/tracker/admin/MigrateAction.migrateJira"));
        assertTrue(html.contains(Resources.getText("migration.error.jiraUrl.invalid")));
        assertTrue(html.contains(Resources.getText("migration.error.login.empty")));
    }

    @Test
    public void migrationStartedFromThePageShowsItsLog() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server address.
        HttpServer server = StubServer.start(0, "stubs/remote-tracker-data.properties");
        try {
            MockHttpServletResponse response = post(admin, "/tracker/admin/MigrateAction.migrateJira",
                    "jiraUrl", "http://127.0.0.1:" + server.getAddress().getPort(), "login", "admin",
                    "password", "secret", "projectKey", "DEMO");
            assertEquals("/tracker/admin/MigrateAction.display", response.getRedirectedUrl());
            String html = "";
            // Polls up to 100 times, 100 ms apart, for about ten seconds, and stops as soon as the
            // completion text shows.
            for (int i = 0; i < 100 && !html.contains(Resources.getText("migration.completed")); i++) {
                Thread.sleep(100);
                html = html(get(admin, response.getRedirectedUrl()));
            }
            // The page is the assertion message, so a timeout shows the last log.
            assertTrue(html, html.contains("Migrated project Demo project"));
            assertEquals(2, tracker.getProject("DEMO").getIssues().size());
            // Cleaning redirects to the display page, which then shows the form again instead of
            // the log.
            html = html(get(admin, get(admin, "/tracker/admin/MigrateAction.cleanMigrationResults").getRedirectedUrl()));
            assertFalse(html.contains("Migrated project"));
            assertTrue(html.contains("MigrateAction.migrateJira"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
