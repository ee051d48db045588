/*
 * Turns an action's String outcome into an HTML page. The outcome names a Velocity template, which
 * is filled with the action and shared page objects and rendered into memory. The page then goes
 * to the response through HtmlContextPrepender, given the request's context path. Outcomes of
 * other types are declined by returning false.
 */
package ua.com.garrivik.tracker.velocity;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lime.executor.OutcomeHandler;

import ua.com.garrivik.tracker.DateFormat;
import ua.com.garrivik.tracker.TrackerVersion;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.issue.CurrentProject;
import ua.com.garrivik.tracker.action.issue.IssueFilterForm;
import ua.com.garrivik.tracker.configuration.Configurator;
import ua.com.garrivik.tracker.configuration.TrackerConfiguration;
import ua.com.garrivik.tracker.startup.HtmlContextPrepender;
import ua.com.garrivik.tracker.startup.SessionObject;
import ua.com.garrivik.tracker.util.XmlEscaper;
import ua.com.garrivik.tracker.wiki.action.PageHistory;
import ua.com.garrivik.tracker.wiki.action.WikiPages;

public class VelocityHandler implements OutcomeHandler {
    public boolean handle(Object action, Object outcome, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        if (!(outcome instanceof String)) {
            return false;
        }

        // Example: the outcome issue/list loads the template issue/list.vm from the classpath.
        String path = outcome + ".vm";

        VelocityTemplate template = new VelocityTemplate(path);

        template.putAll(getContext(action, request));

        // Rendering into a buffer first means a template error throws before anything reaches the
        // response.
        StringWriter stringWriter = new StringWriter();

        template.render(stringWriter);

        HtmlContextPrepender contextPrepender = new HtmlContextPrepender(request.getContextPath());

        // The content type and charset are set before getWriter, so the writer encodes UTF-8.
        response.setContentType("text/html;charset=UTF-8");
        contextPrepender.filter(stringWriter.toString(), response.getWriter());
        return true;
    }


    /**
     * Keys always present: action, dateFormat, pages, wikiPages, pageHistory, version and escaper.
     * currentProject is added only when the session holds a filter form. currentUser is added only
     * when a current user exists, and registrationKey only when the tracker is configured.
     */
    private Map<String, Object> getContext(Object action, HttpServletRequest request) {
        Map<String, Object> context = new HashMap<String, Object>();
        context.put("action", action);

        DateFormat dateFormat;
        // Without a current user, a default DateFormat is used.
        if (User.currentUser() == null) {
            dateFormat = new DateFormat();
        } else {
            dateFormat = User.currentUser().getDateFormat();
        }

        context.put("dateFormat", dateFormat);

        context.put("pages", new Pages());

        context.put("wikiPages", new WikiPages());

        context.put("pageHistory", SessionObject.get(request, PageHistory.class));

        CurrentProject currentProject = SessionObject.get(request, IssueFilterForm.class);
        if (currentProject != null) {
            context.put("currentProject", currentProject.getCurrentProject());
        }

        if (User.currentUser() != null) {
            context.put("currentUser", User.currentUser());
        }

        context.put("version", TrackerVersion.getVersion());

        context.put("escaper", new XmlEscaper());

        TrackerConfiguration configuration = Configurator.getConfiguration();
        if (configuration.isConfigured()) {
            context.put("registrationKey", configuration.getLicenseKey());
        }

        return context;
    }
}
