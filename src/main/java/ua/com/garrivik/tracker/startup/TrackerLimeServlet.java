/*
 * Servlet that loads i18n resources and creates a Migrator once at startup, then for each request
 * prepares session state and hands the request to a Lime instance configured for it. service first
 * ensures the session holds a UserSession and page history, plus issue filter and paging objects
 * once the user is logged in. lime then reads those same session objects to build its actions.
 * Which namespaces and actions get registered depends on whether configuration is complete and
 * whether the session user is logged in, so an anonymous or unconfigured request sees only a small
 * set. NoProjectsFilter sends users to an error page while no projects are visible.
 */
package ua.com.garrivik.tracker.startup;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lime.Cookies;
import lime.Filter;
import lime.FilterChain;
import lime.Lime;
import lime.Namespace;
import lime.NamespaceTemplate;
import lime.download.DownloadHandler;
import lime.handler.RedirectHandler;
import lime.outcome.Redirect;

import org.apache.log4j.Logger;

import ua.com.garrivik.tracker.Migrator;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.ComponentAction;
import ua.com.garrivik.tracker.action.ErrorAction;
import ua.com.garrivik.tracker.action.LoginAction;
import ua.com.garrivik.tracker.action.MessageOutcomeHandler;
import ua.com.garrivik.tracker.action.PasswordReminderAction;
import ua.com.garrivik.tracker.action.PreferencesAction;
import ua.com.garrivik.tracker.action.ProfileAction;
import ua.com.garrivik.tracker.action.UrlRedirectHandler;
import ua.com.garrivik.tracker.action.home.HomeAction;
import ua.com.garrivik.tracker.action.issue.AssignIssueAction;
import ua.com.garrivik.tracker.action.issue.AttachmentAction;
import ua.com.garrivik.tracker.action.issue.BrowseIssuesAction;
import ua.com.garrivik.tracker.action.issue.CloseIssueAction;
import ua.com.garrivik.tracker.action.issue.DeleteIssueAction;
import ua.com.garrivik.tracker.action.issue.IssueAction;
import ua.com.garrivik.tracker.action.issue.IssueFilterForm;
import ua.com.garrivik.tracker.action.issue.IssuePaging;
import ua.com.garrivik.tracker.action.issue.ReopenIssueAction;
import ua.com.garrivik.tracker.action.issue.ResolveIssueAction;
import ua.com.garrivik.tracker.action.issue.ViewIssueAction;
import ua.com.garrivik.tracker.action.manage.EditVersionAction;
import ua.com.garrivik.tracker.action.manage.GroupAction;
import ua.com.garrivik.tracker.action.manage.GroupUsersAction;
import ua.com.garrivik.tracker.action.manage.MigrateAction;
import ua.com.garrivik.tracker.action.manage.ProjectAction;
import ua.com.garrivik.tracker.action.manage.SystemSettingsAction;
import ua.com.garrivik.tracker.action.manage.UserAction;
import ua.com.garrivik.tracker.action.manage.VersionAction;
import ua.com.garrivik.tracker.configuration.ConfigurationAction;
import ua.com.garrivik.tracker.configuration.Configurator;
import ua.com.garrivik.tracker.configuration.TrackerConfiguration;
import ua.com.garrivik.tracker.events.action.TimelineAction;
import ua.com.garrivik.tracker.fs.nativefs.NativeFileSystem;
import ua.com.garrivik.tracker.i18n.AddBundleListener;
import ua.com.garrivik.tracker.i18n.ResourceScanner;
import ua.com.garrivik.tracker.issuebrowser.action.IssueBrowserConfigurationAction;
import ua.com.garrivik.tracker.license.InvalidLicenseAction;
import ua.com.garrivik.tracker.license.UpdateLicenseAction;
import ua.com.garrivik.tracker.permissions.action.ProjectPermissionsAction;
import ua.com.garrivik.tracker.portlet.action.HomepageSettingsAction;
import ua.com.garrivik.tracker.velocity.VelocityHandler;
import ua.com.garrivik.tracker.wiki.action.PageHistory;
import ua.com.garrivik.tracker.wiki.action.ViewPageAction;
import ua.com.garrivik.tracker.wiki.action.WikiFolderAction;
import ua.com.garrivik.tracker.wiki.action.WikiHomeAction;
import ua.com.garrivik.tracker.wiki.action.page.ManagePageAction;
import ua.com.garrivik.tracker.worklog.TimeReportAction;

public class TrackerLimeServlet extends HttpServlet {
    
    private static final Logger log = Logger.getLogger("ua.com.garrivik.tracker.startup");

    /**
     * Created once in init and handed to MigrateAction, so every request shares the same instance.
     */
    private Migrator migrator;
    
    @Override
    public void init() throws ServletException {
        
        log.info("Loading Clarity ... ");
        
        // Runs before the Migrator is built; if no resources are found, the exception propagates
        // out of init.
        initI18n();

        migrator = new Migrator();
        
        log.info("Done");
    }
    
    /**
     * Tries resource locations in a fixed order and stops at the first that succeeds: source
     * folder, classpath, exploded WAR, then packed WAR. If all of them fail, it throws.
     */
    private void initI18n() {
        ResourceScanner scanner = new ResourceScanner(new AddBundleListener());
        
        // Finding the source tree relative to the working directory means running from a source
        // checkout, so the web folder is scanned too.
        if(scanner.findInFileSystem(new NativeFileSystem().getFolder("./src/main/java/ua"))) {
            scanner.findInFileSystem(new NativeFileSystem().getFolder("./src/main/web"));
            log.info("Resources: using IDE mode");
        } else if(scanner.findInClasspath()) {
            log.info("Resources: using standalone mode");
        } else if(scanner.findInExplodedWar(getServletContext())) {
            log.info("Resources: using exploded WAR mode");
        } else if(scanner.findInTomcatWar(getServletContext())) { //for servers like Tomcat
            log.info("Resources: using Tomcat packed WAR mode");
        } else
            throw new RuntimeException("Can't find i18n resources");
    }

    /**
     * Creates missing session objects. It runs before lime() on every request, because lime()
     * reads UserSession, IssueFilterForm, IssuePaging and PageHistory from the session.
     */
    private void initSessionIfRequired(HttpServletRequest request, HttpServletResponse response) {
        Cookies cookies = new Cookies(request, response);
        HttpSession httpSession = request.getSession();
        // UserSession must exist before the next block, which calls isLogged on it.
        if(SessionObject.get(request, UserSession.class) == null) {
            UserSession userSession = new UserSession();
            httpSession.setAttribute(UserSession.class.getName(), userSession);
        }
        if(SessionObject.get(request, IssueFilterForm.class) == null) {
            // Filter and paging objects are made only after login, and only once per session,
            // since the outer check skips them when a filter form already exists.
            if(SessionObject.get(request, UserSession.class).isLogged()) {
                IssueFilterForm issueFilterForm = new IssueFilterForm(Tracker.instance());
                // Restores the last chosen project from the cookie when the form is first created.
                if(cookies.getCookie("currentProject") != null)
                    issueFilterForm.project = cookies.getCookie("currentProject").getValue();
                httpSession.setAttribute(IssueFilterForm.class.getName(), issueFilterForm);
                // The page size comes from User.currentUser(), so the current user must already be
                // set, as RequestInitializationFilter does from this session's UserSession.
                IssuePaging issuePaging = new IssuePaging(User.currentUser().getPreferences().getIssuePageSize(), issueFilterForm);
                httpSession.setAttribute(IssuePaging.class.getName(), issuePaging);
            }
        }
        if(SessionObject.get(request, PageHistory.class) == null)
            httpSession.setAttribute(PageHistory.class.getName(), new PageHistory());
        
        IssueFilterForm issueFilterForm = SessionObject.get(request, IssueFilterForm.class);
        // The cookie is rewritten on every request that has a current project, so its one-year
        // lifetime keeps restarting.
        if(issueFilterForm != null && issueFilterForm.getCurrentProject() != null) {
            Cookie cookie = new Cookie("currentProject", issueFilterForm.getCurrentProject().getKey());
            // 60 * 60 * 24 * 365 = 31,536,000 seconds, that is 365 days.
            cookie.setMaxAge(60 * 60 * 24 * 365);
            // A path of the context plus "/" makes the browser send the cookie for every URL in
            // the application.
            cookie.setPath(request.getContextPath() + "/");
            cookies.addCookie(cookie);
        }
    }

    /**
     * Registers outcome handlers, namespaces and actions on the shared Lime instance according to
     * this request's state. Several actions are constructed with this session's objects, so the
     * registered actions are bound to the session being served.
     */
    private Lime lime(HttpServletRequest request) {
        Lime limeInstance = Lime.instance();
        NamespaceTemplate namespaceTemplate = limeInstance.getNamespaceTemplate();
        namespaceTemplate.addOutcomeHandler(new RedirectHandler());
        namespaceTemplate.addOutcomeHandler(new UrlRedirectHandler());
        namespaceTemplate.addOutcomeHandler(new DownloadHandler());
        namespaceTemplate.addOutcomeHandler(new VelocityHandler());
        namespaceTemplate.addOutcomeHandler(new MessageOutcomeHandler());
        
        // Not null here, because service calls initSessionIfRequired first.
        UserSession userSession = SessionObject.get(request, UserSession.class);
        Namespace trackerUser = limeInstance.addNamespace("/tracker");
        trackerUser.addAction(new ErrorAction());
        trackerUser.addAction(new LoginAction(userSession));

        TrackerConfiguration configuration = Configurator.getConfiguration();
        
        // The license namespace is registered regardless of configuration state, so the license
        // redirect always has a target.
        Namespace trackerLicense = limeInstance.addNamespace("/license");
        trackerLicense.addAction(new InvalidLicenseAction());
        
        // Everything in this branch uses Tracker.instance() and runs only once configuration is
        // complete; otherwise only the configuration namespace is added.
        if(configuration.isConfigured()) {
            Tracker tracker = Tracker.instance();
            trackerUser.addAction(new PasswordReminderAction(tracker));
            // NoProjectsFilter guards the whole /tracker namespace, including the logged-in
            // actions added below.
            trackerUser.addFilter(new NoProjectsFilter());
            
            Namespace trackerAdmin = limeInstance.addNamespace("/tracker/admin");
            // Admin actions sit behind a filter built from the tracker's administrators group.
            trackerAdmin.addFilter(new AdministrationFilter(tracker.getAdministratorsGroup()));
    
            Namespace wiki = limeInstance.addNamespace("/wiki");
            PageHistory pageHistory = SessionObject.get(request, PageHistory.class);
            wiki.addAction(new WikiHomeAction(pageHistory));
            wiki.addAction(new ManagePageAction());
            wiki.addAction(new ViewPageAction(pageHistory));
            
            // Filter form and paging exist only for logged-in sessions, matching
            // initSessionIfRequired, so the actions that need them are registered only then.
            if(userSession.isLogged()) {
                IssueFilterForm filterForm = SessionObject.get(request, IssueFilterForm.class);
                IssuePaging issuePaging = SessionObject.get(request, IssuePaging.class);
                
                trackerUser.addAction(new HomeAction(tracker, filterForm));
                trackerUser.addAction(new IssueAction(tracker, filterForm));
                trackerUser.addAction(new ProfileAction());
                trackerUser.addAction(new BrowseIssuesAction(filterForm, issuePaging));
                trackerUser.addAction(new ViewIssueAction(tracker));
                trackerUser.addAction(new ResolveIssueAction(tracker));
                trackerUser.addAction(new CloseIssueAction(tracker));
                trackerUser.addAction(new ReopenIssueAction(tracker));
                trackerUser.addAction(new DeleteIssueAction(tracker));
                trackerUser.addAction(new AssignIssueAction(tracker));
                trackerUser.addAction(new AttachmentAction(tracker));
                trackerUser.addAction(new PreferencesAction());
                
                trackerUser.addAction(new VersionAction(tracker));
                trackerUser.addAction(new ComponentAction(tracker));
                trackerUser.addAction(new IssueBrowserConfigurationAction());
                trackerUser.addAction(new EditVersionAction(tracker));
                trackerUser.addAction(new TimeReportAction(tracker));
                trackerUser.addAction(new HomepageSettingsAction());
                
                trackerAdmin.addAction(new GroupUsersAction(tracker));
                trackerAdmin.addAction(new SystemSettingsAction(tracker));
                trackerAdmin.addAction(new ProjectPermissionsAction(tracker));
                trackerAdmin.addAction(new ProjectAction(tracker));
                trackerAdmin.addAction(new UserAction(tracker));
                trackerAdmin.addAction(new WikiFolderAction());
                trackerAdmin.addAction(new MigrateAction(tracker, migrator));
                trackerAdmin.addAction(new GroupAction(tracker));
                trackerAdmin.addAction(new UpdateLicenseAction());
                
                // TimelineAction is registered only when at least one project is visible.
                if(!tracker.getVisibleProjects().isEmpty()) 
                    trackerUser.addAction(new TimelineAction(tracker.getEventRecorder(), filterForm));
            }
        } else {
            Namespace trackerConfiguration = limeInstance.addNamespace("/configuration");
            trackerConfiguration.addAction(new ConfigurationAction());
        }        
        
        
        return limeInstance;
    }
    
    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Lime is reconfigured before each request is processed, so the registered actions follow
        // the session and configuration state at the time of that request.
        initSessionIfRequired(request, response);
        lime(request).process(request, response);
    }

    /**
     * Lets the login, password reminder and error actions through even when no projects are
     * visible. Exempting ErrorAction keeps the noProjects redirect target from being redirected
     * again.
     */
    private static class NoProjectsFilter implements Filter {
        public void filter(Object action, HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
            if(Tracker.instance().getVisibleProjects().isEmpty() 
                    && !(action instanceof LoginAction) 
                    && !(action instanceof PasswordReminderAction) 
                    && !(action instanceof ErrorAction))
                response.sendRedirect(new Redirect(ErrorAction.class, "noProjects").getPath());
            else
                chain.filter(action, request, response);
        }
    }
}
