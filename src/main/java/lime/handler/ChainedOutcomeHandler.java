/*
 * Combines several outcome handlers into one. handle asks them in the order they were added and
 * stops at the first that returns true. It returns false when none does, including when no handler
 * was added.
 */
package lime.handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lime.executor.OutcomeHandler;

public class ChainedOutcomeHandler implements OutcomeHandler {
    private List<OutcomeHandler> handlers = new ArrayList<OutcomeHandler>();

    public void addHandler(OutcomeHandler outcomeHandler) {
        handlers.add(outcomeHandler);
    }

    public boolean handle(Object action, Object outcome, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        for (OutcomeHandler handler : handlers) {
            if (handler.handle(action, outcome, request, response)) {
                return true;
            }
        }
        return false;
    }

    public List<OutcomeHandler> getHandlers() {
        // Returns a copy, so the caller's edits leave the chain untouched.
        return new ArrayList<OutcomeHandler>(handlers);
    }
}
