package ua.com.garrivik.tracker;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lime.Lime;

import org.junit.Before;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import ua.com.garrivik.tracker.configuration.Configurator;
import ua.com.garrivik.tracker.configuration.TrackerConfiguration;
import ua.com.garrivik.tracker.i18n.Resources;
import ua.com.garrivik.tracker.license.KeyType;
import ua.com.garrivik.tracker.license.LicenseKey;
import ua.com.garrivik.tracker.startup.TrackerLimeServlet;
import ua.com.garrivik.tracker.startup.UserSession;

/**
 * Test base behind the licence check: configures a Tracker on a temporary folder, with an expired
 * licence key, and sends requests through the real TrackerLimeServlet the way
 * RequestInitializationFilter's chain does (Lime bound, current user and locale set). One HTTP
 * session is kept per user, logged in with the password that equals the login.
 */
public abstract class TrackerTestCase {
    protected File folder;
    protected TrackerConfiguration configuration;
    protected Tracker tracker;
    protected User admin;
    private TrackerLimeServlet servlet;
    private final Map<String, MockHttpSession> sessions = new HashMap<String, MockHttpSession>();

    @Before
    public void setUpTracker() throws Exception {
        folder = Files.createTempDirectory("tracker").toFile();
        configuration = new TrackerConfiguration("test");
        configuration.setDataFolder(new File(folder, "data").getPath());
        configuration.setBackupFolder(new File(folder, "backup").getPath());
        // Expired, as the keys utils.KeyGen makes: only the user limit is read behind the check.
        configuration.setLicenseKey(new LicenseKey("test", new Date(0), new Date(1000), 10, KeyType.DEMO));
        Configurator.setConfiguration(configuration);
        configuration.initTracker();
        tracker = Tracker.instance();
        admin = createUser("admin");
        tracker.getAdministratorsGroup().addUser(admin);
        tracker.getAdministratorsGroup().store();
        servlet = new TrackerLimeServlet();
        servlet.init(new MockServletConfig());
    }

    /** Creates a user whose password equals the login. */
    protected User createUser(String login) throws Exception {
        return tracker.createUser(login, login, login + "@example.com", login.toUpperCase());
    }

    protected MockHttpServletResponse get(User user, String path, String... nameValues) throws Exception {
        return send(user, request("GET", path, nameValues));
    }

    protected MockHttpServletResponse post(User user, String path, String... nameValues) throws Exception {
        return send(user, request("POST", path, nameValues));
    }

    /** A request for a path such as "/tracker/IssueAction.store?a=b" (query decoded as a container does) with more name/value pairs. */
    protected MockHttpServletRequest request(String method, String path, String... nameValues) {
        String query = null;
        int question = path.indexOf('?');
        if (question >= 0) {
            query = path.substring(question + 1);
            path = path.substring(0, question);
        }
        MockHttpServletRequest request = new MockHttpServletRequest(method, path);
        request.setServletPath(path);
        request.setQueryString(query);
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                request.addParameter(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        for (int i = 0; i < nameValues.length; i += 2)
            request.addParameter(nameValues[i], nameValues[i + 1]);
        return request;
    }

    /** Runs the request as the given user (null: anonymous) through the servlet. */
    protected MockHttpServletResponse send(User user, MockHttpServletRequest request) throws Exception {
        String login = user == null ? "" : user.getLogin();
        MockHttpSession session = sessions.get(login);
        if (session == null) {
            session = new MockHttpSession();
            if (user != null) {
                UserSession userSession = new UserSession();
                userSession.login(login, login);
                session.setAttribute(UserSession.class.getName(), userSession);
            }
            sessions.put(login, session);
        }
        request.setSession(session);
        MockHttpServletResponse response = new MockHttpServletResponse();
        Lime.init("");
        User.setCurrentUser(user);
        Resources.setLocale(user == null ? "en" : user.getPreferences().getLocale());
        try {
            servlet.service(request, response);
        } finally {
            User.setCurrentUser(null);
            Resources.setLocale(null);
        }
        return response;
    }

    protected static String html(MockHttpServletResponse response) {
        return new String(response.getContentAsByteArray(), StandardCharsets.UTF_8);
    }
}
