/*
 * Gives one request and its response a single place to read cookies the client sent and to add
 * cookies to the reply. getCookie reads only the request, so a cookie added through addCookie is
 * not visible to getCookie in the same request.
 */
package lime;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Cookies {
    private final HttpServletRequest request;
    private final HttpServletResponse response;

    public Cookies(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    /**
     * @return the request's first cookie with this name, or null
     */
    public Cookie getCookie(String name) {
        Cookie[] cookies = request.getCookies();
        // getCookies returns null, not an empty array, when the request has no cookies.
        if (cookies == null) {
            return null;
        }
        for (Cookie cookie : cookies) {
            // Names compare case-sensitively, and when names repeat the first cookie in request
            // order wins.
            if (cookie.getName().equals(name)) {
                return cookie;
            }
        }
        return null;
    }

    public void addCookie(Cookie cookie) {
        response.addCookie(cookie);
    }
}
