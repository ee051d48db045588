/*
 * Copies every request parameter into the caller's property map, overwriting entries that have the
 * same names.
 */
package lime.executor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class Collector {
    public void collect(HttpServletRequest request, Map<String, Object> properties) {
        properties.putAll(request.getParameterMap());
    }
}
