/*
 * Turns an action's outcome into a servlet response; handle returns true when it processed the
 * outcome and false to let another handler try.
 */
package lime.executor;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface OutcomeHandler {

    boolean handle(Object action, Object outcome, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException;
}
