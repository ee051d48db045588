/*
 * Runs ahead of every request. Static resources under /img, /js and /css go straight to the
 * container's default servlet. Every other request passes a fixed sequence of gates before
 * reaching the chain: lazy configuration setup, a remote IP check, a redirect to setup while
 * unconfigured, a redirect to the license page while the license key is missing or expired, a
 * redirect from the root path to login, and a redirect to login for anonymous users outside a few
 * open actions. The current user and locale are set for the chain and cleared once it returns.
 */
package ua.com.garrivik.tracker.startup;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lime.Lime;
import lime.outcome.Redirect;

import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.ErrorAction;
import ua.com.garrivik.tracker.action.LoginAction;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.PasswordReminderAction;
import ua.com.garrivik.tracker.configuration.ConfigurationAction;
import ua.com.garrivik.tracker.configuration.Configurator;
import ua.com.garrivik.tracker.configuration.TrackerConfiguration;
import ua.com.garrivik.tracker.events.MailerDeamon;
import ua.com.garrivik.tracker.i18n.Resources;
import ua.com.garrivik.tracker.license.InvalidLicenseAction;

public class RequestInitializationFilter implements Filter {

    /**
     * Built once per filter instance and consulted for every non-static request.
     */
    private RemoteIpRestriction remoteIpRestriction = new RemoteIpRestriction("./RemoteIpRestriction");
    private FilterConfig config;

    public void init(FilterConfig config) throws ServletException {
        this.config = config;
    }

    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {
        
        HttpServletRequest request = (HttpServletRequest)servletRequest;
        HttpServletResponse response = (HttpServletResponse)servletResponse;
        String servletPath = request.getServletPath();
        // Static paths skip the encoding, configuration, IP, license and login checks entirely.
        if(servletPath.startsWith("/img") || servletPath.startsWith("/js") || servletPath.startsWith("/css"))
            config.getServletContext().getNamedDispatcher("default").forward(request, response);
        else {
            // Set before anything reads parameters, since the encoding only applies to parameters
            // parsed after this call.
            request.setCharacterEncoding("UTF-8");
            
            Lime.init(request.getContextPath());        
            MailerDeamon.start(request.getContextPath());
            
            // The configuration is created lazily by the first request that finds none, using that
            // request.
            if(Configurator.getConfiguration() == null) 
                Configurator.initConfiguration(request);
    
            if(!remoteIpRestriction.canAccessFromIp(request.getRemoteHost())) {
                System.out.println("denied from " + request.getRemoteHost() + " " + request.getServletPath());
                request.getRequestDispatcher("/oua-fake.html").forward(request, response);
                return;
            }
            
            TrackerConfiguration configuration = Configurator.getConfiguration();
            
            // Requests already inside ConfigurationAction are let through, so the setup page
            // itself does not redirect back to setup.
            if(!configuration.isConfigured() && !runningAction(request, ConfigurationAction.class)) {
                response.sendRedirect(Pages.configuration().getPath());
                return;
            }
                
            // ConfigurationAction is exempt as well as InvalidLicenseAction, so an unlicensed
            // instance can still reach setup.
            if((configuration.getLicenseKey() == null || configuration.getLicenseKey().isExpired())
                        && !runningAction(request, InvalidLicenseAction.class) && !runningAction(request, ConfigurationAction.class)) {
                response.sendRedirect(Pages.invalidLicense().getPath());
                return;
            }
            
            if("/".equals(request.getServletPath())) {
                response.sendRedirect(new Redirect(LoginAction.class, "test").getPath());
                return;
            }

            UserSession userSession = SessionObject.get(request, UserSession.class);
            if(userSession != null)
                User.setCurrentUser(userSession.getUser());
            
            // Anonymous requests pass only for the login, password reminder, error, license and
            // configuration actions and for paths under /exception. All others go to login with
            // the requested URL passed as the url parameter.
            if(User.currentUser() == null
                && !runningAction(request, LoginAction.class) 
                && !request.getServletPath().startsWith("/exception") 
                && !runningAction(request, PasswordReminderAction.class) 
                && !runningAction(request, ErrorAction.class) 
                && !runningAction(request, InvalidLicenseAction.class) 
                && !runningAction(request, ConfigurationAction.class)) {
            
                response.sendRedirect(new Redirect(LoginAction.class, "forbidden", "url", getSavedUrl(request)) .getPath());
                return;
            }
    
            // English is used whenever no user is known; a known user's preferred locale then
            // replaces it.
            Resources.setLocale("en");
            if(User.currentUser() != null) 
                Resources.setLocale(User.currentUser().getPreferences().getLocale());
            try {    
                chain.doFilter(request, response);
            } finally {
                // Runs even when the chain throws, so the user and locale set for this request
                // don't stay set after it.
                User.setCurrentUser(null);
                Resources.setLocale(null);
            }
        }
    }

    /**
     * Rebuilds the URL that was asked for. For example, URI /app/tracker/issue with query id=5
     * gives /app/tracker/issue?id=5, and without a query only the URI is returned.
     */
    private String getSavedUrl(HttpServletRequest request) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(request.getRequestURI());
        if(request.getQueryString() != null) {
            buffer.append("?");
            buffer.append(request.getQueryString());
        }
        return buffer.toString();
    }

    /**
     * Builds the path of actionClass for a placeholder method "hello", cuts off the last "hello"
     * together with the one separator character before it, and checks whether context path plus
     * servlet path starts with the remaining prefix.
     */
    private boolean runningAction(HttpServletRequest request, Class actionClass) { 
        Redirect redirect = new Redirect(actionClass, "hello");
        String path = redirect.getPath();
        path = path.substring(0, path.lastIndexOf("hello") - 1);
        String requestPath = request.getContextPath() + request.getServletPath();
        return requestPath.startsWith(path); 
    }

    public void destroy() {
    }

}
