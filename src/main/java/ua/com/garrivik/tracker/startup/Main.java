/*
 * Starts the tracker as a standalone Jetty server. main loads TrackerSystemConfiguration from
 * clarity.conf in the working directory, sets up console logging and starts the server on the
 * configured port. It then blocks in join until the server stops. createTrackerWebServer builds
 * one web application at the root path, routes its requests through the lime servlet, and adds
 * error pages, a session manager and static resource handlers.
 */
package ua.com.garrivik.tracker.startup;

import java.io.File;
import java.net.URL;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.mortbay.http.SocketListener;
import org.mortbay.http.handler.ErrorPageHandler;
import org.mortbay.http.handler.NotFoundHandler;
import org.mortbay.http.handler.ResourceHandler;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.Default;
import org.mortbay.jetty.servlet.HashSessionManager;
import org.mortbay.jetty.servlet.ServletHolder;
import org.mortbay.jetty.servlet.SessionManager;
import org.mortbay.jetty.servlet.WebApplicationContext;
import org.mortbay.jetty.servlet.WebApplicationHandler;
import org.mortbay.util.Resource;

public class Main {

    public static void main(String[] args) throws Exception {
    	TrackerSystemConfiguration configuration = new TrackerSystemConfiguration();
    	configuration.load(new File("./clarity.conf"));
    	
    	configureLogger();
    	
    	Logger.getLogger("ua.com.garrivik.tracker.startup").info("Starting web-server on port " + configuration.port);
        Server server = createTrackerWebServer(configuration.port);
        server.join();
    }

	public static Server createTrackerWebServer(int port) throws Exception {
		// The session cookie is named through a system property rather than on the server object.
		System.setProperty("org.mortbay.jetty.servlet.SessionCookie", "trackersessionid");
        Server httpServer = new Server();
		SocketListener socketListener = new SocketListener();
		socketListener.setPort(port);
        httpServer.addListener(socketListener);

        WebApplicationContext context = new WebApplicationContext();

        context.setContextPath("/");
        context.setDefaultsDescriptor(null);
                
        // base resource is the classpath directory that contains login.vm
        URL url = Main.class.getClassLoader().getResource("login.vm");
        String urlString = url.toString();
        // login.vm must be on the classpath, or url is null here. Cutting the file name off its
        // URL leaves the directory: ".../classes/login.vm" becomes ".../classes/".
        url = new URL(urlString.substring(0, urlString.length() - "login.vm".length()));
        Resource resource = Resource.newResource(url);
        context.setBaseResource(resource);

        // Status 500 goes to ExceptionServlet, while 404 and 403 go to ErrorAction pages.
        context.setErrorPage("500", "/exception/");
        context.setErrorPage("404", "/tracker/ErrorAction.notFound");
        context.setErrorPage("403", "/tracker/ErrorAction.forbidden");
        
        WebApplicationHandler webapp = new WebApplicationHandler();
        webapp.setAutoInitializeServlets(true);
        context.addHandler(webapp);    

        webapp.addServlet("default", "/default_servlet", Default.class.getName());
        // The default servlet is reachable only through /oua-fake.html. Other paths under / go to
        // LimeServlet unless a more specific mapping, such as /exception/, applies.
        webapp.mapPathToServlet("/oua-fake.html", "default");
        ServletHolder limeServlet = webapp.addServlet("LimeServlet", "/", TrackerLimeServlet.class.getName());
        // run immediately
        limeServlet.setInitOrder(1);

        webapp.addServlet("ExceptionServlet", "/exception/", ExceptionServlet.class.getName());
        
        webapp.defineFilter("RequestInitializationFilter", RequestInitializationFilter.class.getName());
        webapp.addFilterServletMapping("LimeServlet", "RequestInitializationFilter", 0);
        webapp.addFilterServletMapping("LimeServlet", "RequestInitializationFilter", 8);

        SessionManager sessionManager = new HashSessionManager();
		webapp.setSessionManager(sessionManager);
		// 60 * 60 * 9 is 32400 seconds, so sessions expire after nine idle hours.
		webapp.getSessionManager().setMaxInactiveInterval(60 * 60 * 9); 
        
        // These handlers are added after the webapp handler, so they come after it in the
        // context's handler order.
        context.addHandler(new ResourceHandler());
        context.addHandler(new NotFoundHandler());
        context.addHandler(new ErrorPageHandler());
        
        httpServer.addContext(context);
       	// The server is started before it is returned, so callers always get a running server.
       	httpServer.start();
        
       	return httpServer;
	}
	
	private static void configureLogger() {
        Layout layout = new PatternLayout("%d [%t] %-5p %c %x - %m%n");
        ConsoleAppender appender = new ConsoleAppender(layout);
        BasicConfigurator.configure(appender);
        
        // In general only warnings and above are logged. Loggers under ua.com.garrivik also log at
        // INFO, which lets the startup message in main through.
        Logger.getRootLogger().setLevel(Level.WARN);
        
        Logger.getLogger("ua.com.garrivik").setLevel(Level.INFO);
	}
}
