package ua.com.garrivik.tracker.startup;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Session attributes stored under their class name.
 */
public class SessionObject {

    /**
     * @return the session's object of this type, or null when there is no session or no object
     */
    public static <T> T get(HttpServletRequest request, Class<T> type) {
        HttpSession session = request.getSession(false);
        if (session == null) {
            return null;
        }
        return type.cast(session.getAttribute(type.getName()));
    }
}
