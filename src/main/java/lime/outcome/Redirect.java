/*
 * Builds a redirect URL for an action method from the action class, the method name and ordered
 * query parameters. getPath joins the Lime context path, the class's NamespacePath value if it is
 * annotated, the simple class name, a dot, the method name and a query string with UTF-8
 * URL-encoded values. toString, hashCode and equals all derive from that path, so two redirects
 * are equal exactly when their paths match.
 */
package lime.outcome;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import lime.Lime;
import lime.NamespacePath;

public class Redirect {
    public Class actionClass;
    public String methodName;
    private Map<String, String> parameters = new LinkedHashMap<String, String>();

    public Redirect(Class actionClass, String methodName) {
        this.actionClass = actionClass;
        this.methodName = methodName;
    }

    public Redirect(Class actionClass, String methodName, String... nameValuePairs) {
        this.actionClass = actionClass;
        this.methodName = methodName;

        // Odd counts are rejected because each name needs a following value.
        if (nameValuePairs.length % 2 != 0) {
            throw new IllegalArgumentException("nameValuePairs.length should be even");
        }

        // Pairs are read as a name at 2i and a value at 2i+1; for example ("id", "5", "q", "a b")
        // yields id=5 and q=a+b.
        for (int i = 0; i < nameValuePairs.length / 2; i++) {
            setParameter(nameValuePairs[2 * i], nameValuePairs[2 * i + 1]);
        }
    }

    public Redirect(Class actionClass, String methodName, String[] parameters, String[] values) {
        if (parameters.length != values.length) {
            throw new IllegalArgumentException("parameters.length != values.length");
        }

        this.actionClass = actionClass;
        this.methodName = methodName;

        for (int i = 0; i < parameters.length; i++) {
            setParameter(parameters[i], values[i]);
        }
    }

    /**
     * A repeated name overwrites its value but keeps its first position in the LinkedHashMap.
     */
    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public String getPath() {
        String prefix = Lime.instance().getContextPath();
        NamespacePath namespacePath = (NamespacePath) actionClass.getAnnotation(NamespacePath.class);
        if (namespacePath != null) {
            prefix += namespacePath.value() + "/";
        } else {
            prefix += "/";
        }

        String queryString = "";
        if (parameters.size() > 0) {
            queryString += "?";
        }
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            queryString += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8) + "&";
        }
        // Drops the trailing separator left by the loop; with no parameters queryString stays
        // empty.
        if (queryString.endsWith("&")) {
            queryString = queryString.substring(0, queryString.length() - 1);
        }

        // With context path "/app", no annotation, class Task, method view and id=5, this gives
        // /app/Task.view?id=5.
        return prefix + actionClass.getSimpleName() + "." + methodName + queryString;
    }

    public String toString() {
        return getPath();
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Redirect) {
            Redirect that = (Redirect) obj;
            return that.getPath().equals(getPath());
        }

        return false;
    }
}
