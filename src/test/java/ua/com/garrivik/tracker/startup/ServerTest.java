/*
 * Exercises the tracker's embedded Jetty server in the same JVM. Main.createTrackerWebServer
 * starts one server for the whole class on a free port, and each test sends real HTTP requests
 * through open, reads pages with html and chases redirects with follow. Before each test,
 * user.home is moved to a fresh temporary folder and the global Configurator gets a new
 * TrackerConfiguration; both are undone afterwards, so a saved configuration lands in that folder
 * and tests do not share state. The tests walk the first-run path: the root redirect, the
 * configuration form and its validation messages, a complete save with an expired demo key, and
 * the invalid-licence page that follows it.
 */
package ua.com.garrivik.tracker.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.jetty.Server;

import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.configuration.Configurator;
import ua.com.garrivik.tracker.configuration.TrackerConfiguration;
import ua.com.garrivik.tracker.license.KeyType;
import ua.com.garrivik.tracker.license.LicenseKey;
import ua.com.garrivik.tracker.license.LicenseKeySerializer;

/**
 * Start, first-run configuration and the invalid-licence page through the real Jetty server,
 * before the licence check. Only expired or garbage keys are used.
 */
public class ServerTest {
    private static Server server;
    private static int port;
    private File folder;
    private String home;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is released here so Jetty can bind it.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        Configurator.setConfiguration(new TrackerConfiguration("x"));
        server = Main.createTrackerWebServer(port);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        Configurator.setConfiguration(null);
    }

    @Before
    public void setUp() throws Exception {
        folder = Files.createTempDirectory("server").toFile();
        // The real home is kept so tearDown can restore it; the property is JVM-wide, so leaving
        // it changed would affect later test classes.
        home = System.getProperty("user.home");
        // ConfigurationAction saves into ~/.clarity
        System.setProperty("user.home", folder.getPath());
        // A new configuration for each test means each one starts from the unconfigured state, not
        // from one left by an earlier save.
        Configurator.setConfiguration(new TrackerConfiguration("x"));
    }

    @After
    public void tearDown() {
        System.setProperty("user.home", home);
        Configurator.setConfiguration(null);
    }

    @Test
    public void rootSendsABrowserToTheConfigurationPage() throws Exception {
        HttpURLConnection root = open("GET", "/");
        assertEquals(302, root.getResponseCode());
        assertTrue(root.getHeaderField("Location").endsWith("/configuration/ConfigurationAction.display"));
        String page = html(open("GET", "/configuration/ConfigurationAction.display"));
        assertTrue(page.contains("action=\"/configuration/ConfigurationAction.save\""));
        assertTrue(page.contains("name=\"registrationKey\""));
    }

    @Test
    public void everyReferenceOfALineGetsTheContextPath() throws Exception {
        StringWriter page = new StringWriter();
        // Every root-relative src on the line is rewritten, not just the first: both /img paths
        // gain the /ctx prefix.
        new HtmlContextPrepender("/ctx").filter("<img src=\"/img/a.png\"> <img src=\"/img/b.png\">", page);
        assertEquals("<img src=\"/ctx/img/a.png\"> <img src=\"/ctx/img/b.png\">", page.toString());
    }

    @Test
    public void emptyConfigurationShowsEachMessage() throws Exception {
        String page = html(open("POST", "/configuration/ConfigurationAction.save", "dataFolder", "", "backupFolder", "",
                "login", "", "password", "", "confirmPassword", "", "registrationKey", ""));
        // Every empty field yields its own message in one answer; the empty login gets both the
        // required message and the allowed-characters rule.
        for (String text : new String[] { "Data folder is required.", "Backup folder is required.",
                "Administrator login is required.", "Login may contain only", "Password is required.",
                "Invalid registration key." })
            assertTrue(text, page.contains(text));
    }

    @Test
    public void wrongConfigurationShowsEachMessage() throws Exception {
        // A plain file called file makes a backup folder beneath it impossible to create, and
        // using the existing temp folder as the data folder triggers the already-exists message.
        File file = new File(folder, "file");
        file.createNewFile();
        String page = html(open("POST", "/configuration/ConfigurationAction.save", "dataFolder", folder.getPath(),
                "backupFolder", new File(file, "backup").getPath(), "login", "bad login", "password", "a",
                "confirmPassword", "b", "registrationKey", "garbage"));
        // value="bad login" checks that the form comes back with the typed login kept.
        for (String text : new String[] { "Data folder already exists.", "Cannot create the backup folder.",
                "Login may contain only", "Password and confirmation do not match.", "Invalid registration key.",
                "value=\"bad login\"" })
            assertTrue(text, page.contains(text));
        assertFalse(Configurator.getConfiguration().isConfigured());
    }

    @Test
    public void completeConfigurationWithAnExpiredKeyLandsOnTheInvalidLicencePage() throws Exception {
        // The save creates the data folder, writes ~/.clarity/x (matching the "x" given to
        // TrackerConfiguration) and creates admin in the administrators group. With an expired
        // key, the redirects end on the invalid-licence page naming the key's company.
        String page = configure();
        assertTrue(new File(folder, "data").isDirectory());
        assertTrue(new File(folder, ".clarity/x").exists());
        User admin = Tracker.instance().getUser("admin");
        assertTrue(admin.isCorrectPassword("secret"));
        assertTrue(Tracker.instance().getAdministratorsGroup().containsUser(admin));
        assertTrue(page.contains("Invalid licence"));
        assertTrue(page.contains("Expired Co"));
        assertTrue(page.contains("action=\"/license/InvalidLicenseAction.update\""));
    }

    @Test
    public void invalidLicencePageRefusesGarbageAndExpiredKeys() throws Exception {
        configure();
        // A key that cannot be parsed is refused, and the stored key keeps its old company.
        String page = html(open("POST", "/license/InvalidLicenseAction.update", "licenseKey", "garbage"));
        assertTrue(page.contains("Invalid license key."));
        assertEquals("Expired Co", Configurator.getConfiguration().getLicenseKey().getCompany());

        // A well-formed but expired key is taken: the page now names Still Expired. The redirects
        // still lead back to this same page, because the licence remains expired.
        page = follow(open("POST", "/license/InvalidLicenseAction.update", "licenseKey", expiredKey("Still Expired")));
        assertTrue(page.contains("Still Expired"));
        assertTrue(page.contains("action=\"/license/InvalidLicenseAction.update\""));
        assertTrue(Configurator.getConfiguration().getLicenseKey().isExpired());
    }

    /** Posts a complete configuration and follows the redirects; returns the last page. */
    private String configure() throws Exception {
        HttpURLConnection save = open("POST", "/configuration/ConfigurationAction.save",
                "dataFolder", new File(folder, "data").getPath(), "backupFolder", new File(folder, "backup").getPath(),
                "login", "admin", "password", "secret", "confirmPassword", "secret", "registrationKey", expiredKey("Expired Co"));
        // A valid save answers with a redirect to the logout action, and follow walks the rest of
        // the chain.
        assertTrue(save.getHeaderField("Location").endsWith("/tracker/LoginAction.logout"));
        return follow(save);
    }

    private String follow(HttpURLConnection connection) throws IOException {
        // Each 302 is reissued as a GET for the Location's path and query (URL.getFile), so the
        // chain stays on this port; the final answer must be a 200 or html fails.
        while (connection.getResponseCode() == 302)
            connection = open("GET", new URL(connection.getHeaderField("Location")).getFile());
        return html(connection);
    }

    private static String expiredKey(String company) {
        // 86400000L is a long, because 86400000 × 400 = 34,560,000,000 ms would overflow an int.
        // Both dates lie long in the past, so the key parses but is expired.
        return LicenseKeySerializer.toString(new LicenseKey(company, new Date(0), new Date(86400000L * 400), 5, KeyType.DEMO));
    }

    private static HttpURLConnection open(String method, String path, String... nameValues) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        // Only POST sends a body, built from the arguments taken in pairs. Names go raw and values
        // are URL-encoded as UTF-8, joined with &, for example login=admin&password=secret. An odd
        // count throws ArrayIndexOutOfBoundsException.
        if (method.equals("POST")) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < nameValues.length; i += 2)
                body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
                        .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    private static String html(HttpURLConnection connection) throws IOException {
        // Every page read here must be a 200; a redirect or an error fails the test and reports
        // the actual status.
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
