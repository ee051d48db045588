/*
 * Copies one project from a remote JIRA server into the tracker over its SOAP interface. The
 * constructor connects and logs in, keeping the session token; run, meant for a separate thread,
 * finds the project with the requested key, and migrateProject creates it locally with its
 * versions, issues, comments and the users they reference. Progress and failures go to an
 * in-memory log read by getLog, and completed turns true once run ends or the connection fails.
 */
package ua.com.garrivik.tracker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.xml.rpc.ServiceException;

import ua.com.garrivik.tracker.jiraws.JiraSoapService;
import ua.com.garrivik.tracker.jiraws.JiraSoapServiceServiceLocator;
import ua.com.garrivik.tracker.jiraws.RemoteAuthenticationException;
import ua.com.garrivik.tracker.jiraws.RemoteComment;
import ua.com.garrivik.tracker.jiraws.RemoteException;
import ua.com.garrivik.tracker.jiraws.RemoteIssue;
import ua.com.garrivik.tracker.jiraws.RemotePermissionException;
import ua.com.garrivik.tracker.jiraws.RemoteProject;
import ua.com.garrivik.tracker.jiraws.RemoteUser;
import ua.com.garrivik.tracker.jiraws.RemoteValidationException;
import ua.com.garrivik.tracker.jiraws.RemoteVersion;

public class JiraMigration implements Runnable {

    private JiraSoapService jira;
    private String token;
    private Tracker tracker;
    private String projectKey;

    public JiraMigration(String jiraUrl, Tracker tracker, String login, String password, String projectKey) {
        this.tracker = tracker;
        this.projectKey = projectKey;
        JiraSoapServiceServiceLocator locator = new JiraSoapServiceServiceLocator();
        try {
            // The SOAP endpoint path is appended to the base URL given by the caller.
            URL portAddress = new URL(jiraUrl+"/rpc/soap/jirasoapservice-v2");
            jira = locator.getJirasoapserviceV2(portAddress);
            token = jira.login(login, password);
        } catch (ServiceException e) {
        		log("Can't connect to JIRA: "+e.getMessage());
            completed = true;
        } catch (MalformedURLException e) {
            log("Can't connect to JIRA: "+e.getMessage());
            completed = true;
        } catch (RemoteAuthenticationException e) {
            log("Can't connect to JIRA: "+e.getMessage());
            completed = true;
        } catch (RemoteException e) {
            log("Can't connect to JIRA: "+e.getMessage());
            completed = true;
        } catch (java.rmi.RemoteException e) {
            log("Can't connect to JIRA: "+e.getMessage());
            completed = true;
        }
    }
    
    /**
     * Although declared after the constructor, this initializer runs before the constructor body,
     * so a true set by the constructor's catches is not overwritten; the same holds for sb, which
     * log uses during construction.
     */
    private boolean completed = false;
    
    public void run() {
        try {
            // Only the project whose key equals projectKey is migrated; if none matches, run just
            // completes.
            RemoteProject[] projects = jira.getProjects(token);
            for (RemoteProject remoteProject : projects) {
                if (remoteProject.getKey().equals(projectKey)) {
                    migrateProject(remoteProject);
                }
            }
        } catch (RemoteException e) {
        		log("Can't connect to JIRA: "+e.getMessage());
        		return;
        } catch (java.rmi.RemoteException e) {
        		log("Can't connect to JIRA: "+e.getMessage());
        		return;
        } finally {
        		// Set on every way out, including the early returns, so isCompleted ends up true.
        		completed = true;
        }
    }
    
    public boolean isCompleted() {
    		return completed;
    }
    
    private void migrateProject(RemoteProject remoteProject) 
        throws RemotePermissionException, RemoteAuthenticationException, 
        RemoteException, java.rmi.RemoteException {
        
        String projectKey = remoteProject.getKey();
        // A project already present locally is skipped entirely, so rerunning neither duplicates
        // nor updates it.
        if (tracker.getProject(projectKey) != null) {
            return;
        }

        tracker.createProject(projectKey, remoteProject.getName());
        Project project = tracker.getProject(projectKey);

        RemoteVersion[] remoteVersions = jira.getVersions(token, remoteProject.getKey());
        for (RemoteVersion remoteVersion : remoteVersions) {
            Date releaseDate = null;
            if (remoteVersion.getReleaseDate() != null) {
                releaseDate = remoteVersion.getReleaseDate().getTime();
            }
            // Versions keep their JIRA id as key, which lets the issues below find them by id; the
            // release date is converted only when present.
            project.addVersion(new Version(remoteVersion.getId(), remoteVersion.getName(),
                    releaseDate, remoteVersion.isReleased()));
        }
        // Versions are stored with the project before any issue is created.
        project.store();
        
        // Empty search text with a limit of 100000 fetches up to that many issues of the project.
        RemoteIssue[] remoteIssues = jira.getIssuesFromTextSearchWithProject(token, new String[]{projectKey}, "", 100000);
        for (RemoteIssue remoteIssue : remoteIssues) {
            RemoteVersion[] remoteAffectsVersion = remoteIssue.getAffectsVersions();
            RemoteVersion[] remoteFixVersion = remoteIssue.getFixVersions();
            String assigneeName = remoteIssue.getAssignee();
            String reporterName = remoteIssue.getReporter();
            User assignee = migrateUserIfRequired(assigneeName);
            User reporter= migrateUserIfRequired(reporterName);
            Version affects = null;
            Version fix = null;
            // Only the first affects version and the first fix version of a JIRA issue are kept.
            if (remoteAffectsVersion.length>0) {
                affects = project.getVersion(remoteAffectsVersion[0].getId());
            }
            if (remoteFixVersion.length>0) {
                fix = project.getVersion(remoteFixVersion[0].getId());
            }
            // Issues keep their JIRA key; type and priority are not mapped and take the project
            // defaults.
            Issue issue = project.createIssue(
                    remoteIssue.getSummary(),
                    remoteIssue.getDescription(), 
                    reporter,
                    assignee,
                    affects, 
                    fix,
                    remoteIssue.getKey(),
                    convertStatus(remoteIssue.getStatus()),
                    project.getDefaultIssueType(),
                    project.getDefaultPriority(),
                    null);
            for (RemoteComment remoteComment : jira.getComments(token, remoteIssue.getKey())) {
                User author = migrateUserIfRequired(remoteComment.getUsername());
                Date posted = null;
                if (remoteComment.getTimePerformed() != null) {
                    posted = remoteComment.getTimePerformed().getTime();
                }
                issue.addComment(new Comment(remoteComment.getId(),
                        author, remoteComment.getBody(), posted));
            }
            // Each issue is stored once its comments have been added.
            issue.store();
        }

        log("Migrated project "+remoteProject.getName());
    }

    /**
     * Maps JIRA status codes to local statuses, so "6" gives CLOSED; "2" and any other code is
     * logged and becomes OPEN.
     */
    private IssueStatus convertStatus(String jiraStatus) {
        if ("1".equals(jiraStatus)) return IssueStatus.OPEN;
        if ("3".equals(jiraStatus)) return IssueStatus.IN_PROGRESS;
        if ("4".equals(jiraStatus)) return IssueStatus.REOPENED;
        if ("5".equals(jiraStatus)) return IssueStatus.RESOLVED;
        if ("6".equals(jiraStatus)) return IssueStatus.CLOSED;
        log("Uknown status code: "+jiraStatus);
        return IssueStatus.OPEN;
    }

    /**
     * Returns the local user for a JIRA user name, creating it from the remote name, e-mail and
     * full name if missing, with the remote name passed as both the first and second argument. A
     * name JIRA cannot resolve, either directly or as a full name, is logged and yields null.
     */
    private User migrateUserIfRequired(String name) throws RemotePermissionException,
            RemoteAuthenticationException, java.rmi.RemoteException {
        if (name == null) return null;
        RemoteUser remoteUser = jira.getUser(token, name);
        if (remoteUser == null) {
            remoteUser = lookupFromAllUsersList(name);
            if (remoteUser == null) {
            		log("Warning: can't find user '"+name+"'");
            		return null;
            }
        }
        User user = tracker.getUser(remoteUser.getName());
        if (user == null) {
            user = tracker.createUser(remoteUser.getName(), 
            		remoteUser.getName(),
            		remoteUser.getEmail(),
            		remoteUser.getFullname());
        }
        return user;
    }
    
    /**
     * Log text, one message per line.
     */
    private StringBuffer sb = new StringBuffer();
    
    private void log(String msg) {
    		sb.append(msg);
    		sb.append("\n");
    }
    
    public String getLog() {
    		return sb.toString();
    }
    
    // Finds a user by full name among the members of the "jira-users" group
    private RemoteUser lookupFromAllUsersList(String fullName)
            throws RemotePermissionException, RemoteValidationException,
            RemoteAuthenticationException, RemoteException, java.rmi.RemoteException {
        // Group members are fetched on the first call and cached in jiraUsers for later lookups.
        if (jiraUsers == null) {
            jiraUsers = jira.getGroup(token, "jira-users").getUsers();
        }
        for (RemoteUser remoteUser : jiraUsers) {
            if (fullName.equals(remoteUser.getFullname())) {
                return remoteUser;
            }
        }
        return null;
    }
    
    private RemoteUser []jiraUsers;
}
