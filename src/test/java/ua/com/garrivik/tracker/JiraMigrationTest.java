/*
 * Runs a migration against a stub HTTP server and imports into a tracker stored in a temporary
 * folder, then checks the migration log and the imported data. Each test gets a new server and a
 * new tracker. Calling configure again rereads the folder, which shows that the imported data
 * reached disk and did not only sit in memory.
 */
package ua.com.garrivik.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.remotetracker.StubServer;
import ua.com.garrivik.tracker.fs.nativefs.NativeFileSystem;

/**
 * Migrations from the stand-in server of stubs/remote-tracker-data.properties.
 */
public class JiraMigrationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;

    private Tracker tracker;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; migrate reads the real port back from the
        // server's address.
        server = StubServer.start(0, "stubs/remote-tracker-data.properties");
        tracker = configure();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private Tracker configure() {
        // Each call builds a new Tracker over the same temporary folder, so a later call sees only
        // what was written there.
        return Tracker.configure(new NativeFileSystem().getFolder(tmp.getRoot().getPath()));
    }

    /**
     * Runs on this thread what Migrator runs on its own.
     */
    private String migrate(String password, String projectKey) {
        JiraMigration migration = new JiraMigration("http://127.0.0.1:" + server.getAddress().getPort(), tracker,
                "admin", password, projectKey);
        // run is called directly, so the whole migration has finished before the log is read.
        migration.run();
        // The wrong-password test also passes this check, so isCompleted means the run ended, not
        // that it succeeded.
        assertTrue(migration.isCompleted());
        return migration.getLog();
    }

    @Test
    public void importsProjectThatSurvivesRestart() {
        // One log line per migrated project. OTHER must stay absent, which shows that only the
        // requested key is imported.
        assertEquals("Migrated project Demo project\n", migrate("secret", "DEMO"));
        assertNull(tracker.getProject("OTHER"));

        // A new tracker over the same folder stands in for a restart.
        tracker = configure();
        Project project = tracker.getProject("DEMO");
        assertEquals("Demo project", project.getName());
        assertEquals(2, project.getVersions().size());
        Version released = project.getVersion("10000");
        assertEquals("1.0", released.getName());
        assertTrue(released.isReleased());
        // Date.getYear counts years from 1900, so 107 is that offset, not a calendar year.
        assertEquals(107, released.getPlannedTo().getYear());

        Issue crash = project.getIssue("DEMO-1");
        assertEquals("Crash on start", crash.getSummary());
        assertEquals("The program stops at once.", crash.getDescription());
        assertEquals(IssueStatus.IN_PROGRESS, crash.getStatus());
        // The issue's affected version equals the project's version 10000, so versions are linked
        // by id and not duplicated.
        assertEquals(released, crash.getAffects());
        assertEquals("2.0", crash.getFix().getName());
        assertEquals("jsmith", crash.getReporter().getLogin());
        assertEquals("amiller", crash.getAssignee().getLogin());
        assertEquals("Reproduced.", crash.getComment("20000").getText());
        assertEquals("amiller", crash.getComment("20000").getAuthor().getLogin());
        assertEquals("bbrown", crash.getComment("20001").getAuthor().getLogin());

        Issue unassigned = project.getIssue("DEMO-2");
        // An issue with no assignee keeps a null assignee instead of getting a placeholder user.
        assertNull(unassigned.getAssignee());
        assertEquals(IssueStatus.RESOLVED, unassigned.getStatus());

        User bob = tracker.getUser("bbrown");
        assertEquals("Bob Brown", bob.getName());
        assertEquals("bbrown@example.com", bob.getEmail());
        // The imported user can sign in with the login as the password.
        assertTrue(bob.isCorrectPassword("bbrown"));
    }

    @Test
    public void wrongPasswordImportsNothing() {
        // Two lines are expected: the failed login, then a later call refused because no login
        // took effect. The run still completes but imports no project and no users.
        assertEquals("Can't connect to JIRA: Invalid username or password.\nCan't connect to JIRA: Not logged in.\n",
                migrate("wrong", "DEMO"));
        assertNull(tracker.getProject("DEMO"));
        assertNull(tracker.getUser("jsmith"));
    }

    @Test
    public void existingProjectKeyImportsNothing() {
        tracker.createProject("DEMO", "Mine");
        // An empty log is expected. An existing key stops the migration quietly, leaving the local
        // project, its versions and its issues untouched and importing no users.
        assertEquals("", migrate("secret", "DEMO"));
        Project project = tracker.getProject("DEMO");
        assertEquals("Mine", project.getName());
        assertTrue(project.getVersions().isEmpty());
        assertTrue(project.getIssues().isEmpty());
        assertNull(tracker.getUser("jsmith"));
    }
}
