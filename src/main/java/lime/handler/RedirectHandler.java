/*
 * Takes only Redirect outcomes: it sends the client a redirect to the outcome's path and returns
 * true. Any other outcome returns false so another handler can try it.
 */
package lime.handler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lime.executor.OutcomeHandler;
import lime.outcome.Redirect;

public class RedirectHandler implements OutcomeHandler {

    public boolean handle(Object action, Object outcome, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        if (!(outcome instanceof Redirect)) {
            return false;
        }
        // The path already holds the context path.
        response.sendRedirect(((Redirect) outcome).getPath());
        return true;
    }
}
