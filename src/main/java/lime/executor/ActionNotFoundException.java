/*
 * Checked exception whose message is the action class name that could not be resolved.
 */
package lime.executor;

public class ActionNotFoundException extends Exception {

    public ActionNotFoundException(String className) {
        super(className);
    }
}
