// A stand-in replacement for the remote issue tracker's SOAP service, for tests and tries; not the real server.
package stubs.remotetracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.apache.axis.MessageContext;

import ua.com.garrivik.tracker.jiraws.RemoteAuthenticationException;
import ua.com.garrivik.tracker.jiraws.RemoteComment;
import ua.com.garrivik.tracker.jiraws.RemoteGroup;
import ua.com.garrivik.tracker.jiraws.RemoteIssue;
import ua.com.garrivik.tracker.jiraws.RemoteProject;
import ua.com.garrivik.tracker.jiraws.RemoteUser;
import ua.com.garrivik.tracker.jiraws.RemoteVersion;

/**
 * A stand-in replacement for the remote issue tracker's SOAP service, for tests and tries: the
 * operations the migration calls, answered from the data file StubServer loaded (see
 * stubs/remote-tracker-data.properties for its keys). Axis makes one per request and reads this class's
 * bytecode for parameter names, which Axis 1.4 cannot do past invokedynamic: no string '+' here.
 */
public class StubService {

    /**
     * Every successful login returns this same fixed token, and check accepts only this one; the
     * real tracker instead issues a session token for each login.
     */
    private static final String TOKEN = "stub-token";

    private final Properties data = (Properties) MessageContext.getCurrentContext().getService().getOption("data");

    public String login(String username, String password) throws RemoteAuthenticationException {
        if (!username.equals(get("login")) || !password.equals(get("password"))) {
            throw new RemoteAuthenticationException("Invalid username or password.");
        }
        return TOKEN;
    }

    public RemoteProject[] getProjects(String token) throws RemoteAuthenticationException {
        check(token);
        List<RemoteProject> projects = new ArrayList<RemoteProject>();
        for (String key : list("projects")) {
            RemoteProject project = new RemoteProject();
            project.setKey(key);
            project.setName(get("project", key, "name"));
            projects.add(project);
        }
        return projects.toArray(new RemoteProject[0]);
    }

    public RemoteVersion[] getVersions(String token, String projectKey) throws RemoteAuthenticationException {
        check(token);
        return versions(list("project", projectKey, "versions"));
    }

    public RemoteIssue[] getIssuesFromTextSearchWithProject(String token, String[] projectKeys, String searchTerms,
            int maxResults) throws RemoteAuthenticationException {
        check(token);
        // In this stub searchTerms is ignored, so every issue listed under each given project
        // comes back, in project order, up to maxResults; the real text search returns only the
        // issues that match the terms.
        List<RemoteIssue> issues = new ArrayList<RemoteIssue>();
        for (String projectKey : projectKeys) {
            for (String key : list("project", projectKey, "issues")) {
                RemoteIssue issue = new RemoteIssue();
                issue.setKey(key);
                issue.setSummary(get("issue", key, "summary"));
                issue.setDescription(get("issue", key, "description"));
                issue.setStatus(get("issue", key, "status"));
                issue.setReporter(get("issue", key, "reporter"));
                issue.setAssignee(get("issue", key, "assignee"));
                issue.setAffectsVersions(versions(list("issue", key, "affectsVersions")));
                issue.setFixVersions(versions(list("issue", key, "fixVersions")));
                issues.add(issue);
            }
        }
        return issues.subList(0, Math.min(maxResults, issues.size())).toArray(new RemoteIssue[0]);
    }

    public RemoteComment[] getComments(String token, String issueKey) throws RemoteAuthenticationException {
        check(token);
        List<RemoteComment> comments = new ArrayList<RemoteComment>();
        for (String id : list("issue", issueKey, "comments")) {
            RemoteComment comment = new RemoteComment();
            comment.setId(id);
            comment.setUsername(get("comment", id, "username"));
            comment.setBody(get("comment", id, "body"));
            comment.setTimePerformed(date("comment", id, "timePerformed"));
            comments.add(comment);
        }
        return comments.toArray(new RemoteComment[0]);
    }

    /**
     * Null for a name that is not in "users".
     */
    public RemoteUser getUser(String token, String username) throws RemoteAuthenticationException {
        check(token);
        return Arrays.asList(list("users")).contains(username) ? user(username) : null;
    }

    public RemoteGroup getGroup(String token, String groupName) throws RemoteAuthenticationException {
        check(token);
        List<RemoteUser> users = new ArrayList<RemoteUser>();
        for (String name : list("group", groupName)) {
            users.add(user(name));
        }
        RemoteGroup group = new RemoteGroup();
        group.setUsers(users.toArray(new RemoteUser[0]));
        return group;
    }

    private void check(String token) throws RemoteAuthenticationException {
        if (!TOKEN.equals(token)) {
            throw new RemoteAuthenticationException("Not logged in.");
        }
    }

    private RemoteUser user(String name) {
        RemoteUser user = new RemoteUser();
        user.setName(name);
        user.setEmail(get("user", name, "email"));
        user.setFullname(get("user", name, "fullname"));
        return user;
    }

    private RemoteVersion[] versions(String[] ids) {
        RemoteVersion[] versions = new RemoteVersion[ids.length];
        for (int i = 0; i < ids.length; i++) {
            versions[i] = new RemoteVersion();
            versions[i].setId(ids[i]);
            versions[i].setName(get("version", ids[i], "name"));
            versions[i].setReleaseDate(date("version", ids[i], "releaseDate"));
            versions[i].setReleased(Boolean.parseBoolean(get("version", ids[i], "released")));
        }
        return versions;
    }

    /**
     * The value of the key made of the parts joined with dots.
     */
    private String get(String... keyParts) {
        return data.getProperty(String.join(".", keyParts));
    }

    /**
     * A comma-separated value; missing or blank gives none.
     */
    private String[] list(String... keyParts) {
        String value = get(keyParts);
        return value == null || value.trim().length() == 0 ? new String[0] : value.trim().split("\\s*,\\s*");
    }

    /**
     * A yyyy-MM-dd value; missing gives null.
     */
    private Calendar date(String... keyParts) {
        String value = get(keyParts);
        if (value == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(value));
        } catch (ParseException e) {
            throw new IllegalArgumentException(value, e);
        }
        return calendar;
    }
}
