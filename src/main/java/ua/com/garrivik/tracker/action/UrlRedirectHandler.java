/*
 * Takes only UrlRedirect outcomes: it sends the client a redirect to the outcome's path and
 * returns true. It returns false for any other outcome so the next handler can try it.
 */
package ua.com.garrivik.tracker.action;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lime.executor.OutcomeHandler;

public class UrlRedirectHandler implements OutcomeHandler {

    public boolean handle(Object action, Object outcome, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        if (!(outcome instanceof UrlRedirect)) {
            return false;
        }
        // The path already holds the context path.
        response.sendRedirect(((UrlRedirect) outcome).getPath());
        return true;
    }
}
