/*
 * Keeps a registry of action objects and resolves an ActionPath to one of them by simple class
 * name, narrowed by the class's NamespacePath annotation when present. When nothing matches,
 * getAction throws ActionNotFoundException carrying the requested class name.
 */
package lime.executor;

import java.util.ArrayList;
import java.util.List;

import lime.ActionPath;
import lime.NamespacePath;

public class ActionFactory {
    private List<Object> actions = new ArrayList<Object>();

    public void addAction(Object action) {
        actions.add(action);
    }

    public List<Object> getActions() {
        // Returns a copy, so editing the returned list leaves the registry unchanged.
        return new ArrayList<Object>(actions);
    }

    public Object getAction(ActionPath path) throws ActionNotFoundException {
        Object action = findAction(path);
        if (action == null) {
            throw new ActionNotFoundException(path.getClassName());
        }
        return action;
    }

    private Object findAction(ActionPath path) {
        for (Object action : actions) {
            if (action.getClass().getSimpleName().equals(path.getClassName())) {
                NamespacePath namespacePath = action.getClass().getAnnotation(NamespacePath.class);
                // An action class without a NamespacePath annotation matches the name in any
                // namespace, and the first match in insertion order wins.
                if (namespacePath == null) {
                    return action;
                }
                if (path.getNamespacePath().equals(namespacePath.value())) {
                    return action;
                }
            }
        }
        return null;
    }
}
