package com.seldevik.web;

import com.seldevik.web.handlers.ActionBuilder;
import com.seldevik.web.mappers.PackageJavaUriActionMapper;
import com.seldevik.web.outcome.DefaultActionOutcomeProcessor;
import com.seldevik.web.populators.HttpRequestPopulator;
import com.seldevik.web.upload.MultipartRequestWrapper;
import com.seldevik.web.utils.ServletUtils;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.FileUpload;

/**
 * Base servlet for processing all request.
 */
public class ActionServlet extends HttpServlet {
    public static final String REQUEST_URI = "originalRequestUri";

    /**
     * Processing of all request (GET, POST, etc.)
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException servlet
     * @throws IOException I/O error
     */
    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Wrapped before anything reads the request, so every later step receives the wrapper and
        // not the raw request.
        request = new MultipartRequestWrapper(request, new FileUpload(new DefaultFileItemFactory()));
        // getSession() creates a session when none exists, so every request gets one.
        ServletContext context = request.getSession().getServletContext();
        ActionContext.setServletContext(context);
        // Only the first pass records the path; a request that re-enters this servlet with the
        // attribute already set keeps the first recorded value.
        String requestUri = (String)request.getAttribute(REQUEST_URI);
        if (requestUri == null)  {
            String servletPath = ServletUtils.getOriginalServletPath(request);
            request.setAttribute(REQUEST_URI, servletPath);
        }
        try {
            // Errors from an earlier pass over the same request are cleared before handling
            // starts.
            getErrorStore(request).clear();
            beginRequestProcessing(request, response);
            // Handlers run as a chain: each returns the next and receives the one before it; the
            // first gets null, and a null return ends the loop.
            Handler handler = getActionIdentifier(request, response).getAction(request);
            Handler prevHandler = null;
            do {
                Handler newHandler = handler.process(request, response, prevHandler);
                prevHandler = handler;
                handler = newHandler;
            } while (handler != null);
        } catch (ActionNotFoundException anfe) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, anfe.getMessage());
        } catch (RuntimeException e)  {
            getErrorStore(request).add(e);
            throw e;
        } finally {
            endRequestProcessing(request, response);
            ActionContext.setServletContext(null);
        }
    }

    /**
     * Getter for ErrorStore request attribute, created on first access
     * @param request servlet request
     * @return ErrorStore
     */
    private ErrorStore getErrorStore(HttpServletRequest request) {
        // Created on first access and then reused for the rest of the request.
        if (request.getAttribute("errorStore") == null) {
            request.setAttribute("errorStore", new ErrorStore());
        }
        return (ErrorStore)request.getAttribute("errorStore");
    }

    /**
     * Getter for UriActionMapper
     * @param request servlet request
     * @param response servlet response
     * @return UriActionMapper
     */
    protected UriActionMapper getActionIdentifier(HttpServletRequest request, HttpServletResponse response) {
        // Defaults are a root prefix, an empty package and the ".flow" suffix; a new mapper is
        // built on every call, and actions are created with their no-argument constructors.
        String actionPrefix = "/";
        String actionPackage = "";
        String actionSuffix = ".flow";
        ActionOutcomeProcessor outcomeProcessor = new DefaultActionOutcomeProcessor();
        PropertiesPopulator propertiesPopulator = new HttpRequestPopulator();
        ActionBuilder actionBuilder = new ActionBuilder() {
            public Object createAction(HttpServletRequest request, Class actionClass) {
                try {
                    return actionClass.newInstance();
                } catch (InstantiationException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        return new PackageJavaUriActionMapper(actionPrefix, actionPackage, actionSuffix, propertiesPopulator, outcomeProcessor, actionBuilder);
    }

    /**
     * Override this method if you need to extends functionality of servlet
     * @param request servlet request
     * @param response servlet response
     */
    protected void endRequestProcessing(HttpServletRequest request, HttpServletResponse response) {
    }

    /**
     * Override this method if you need to extends functionality of servlet
     * @param request servlet request
     * @param response servlet response
     */
    protected void beginRequestProcessing(HttpServletRequest request, HttpServletResponse response) {
    }
}
