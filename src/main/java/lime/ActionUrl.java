/*
 * Pairs a class with a public no-argument method, and parses text of the form Class.method into
 * such a pair by loading the class by name and looking up the method, reporting every failure as
 * the unchecked InvalidActionUrlException.
 */
package lime;

import java.lang.reflect.Method;

public class ActionUrl {

	public ActionUrl(Class actionClass, Method actionMethod) {
		super();
		this.actionClass = actionClass;
		this.actionMethod = actionMethod;
	}
	private Class actionClass;
	private Method actionMethod;
	public Class getActionClass() {
		return actionClass;
	}
	public Method getActionMethod() {
		return actionMethod;
	}
	
	public static ActionUrl valueOf(String url) throws InvalidActionUrlException{
		int dotIndex = url.indexOf('.');
		if (dotIndex == -1){
			throw new InvalidActionUrlException(url, "single dot expected");
		}

		String[] parts = url.split("\\.");
		// Exactly two parts are required, so "A.b.c" fails, and so does "A." because split drops
		// the trailing empty part.
		if (parts.length != 2){
			throw new InvalidActionUrlException(url, "single dot expected");
		}
		String className = parts[0];
		String methodName = parts[1];

		// Text after the method's first slash is ignored, so "A.run/extra" resolves method "run".
		int firstSlashIndex = methodName.indexOf("/");
		if (firstSlashIndex != -1){
			methodName = methodName.substring(0, firstSlashIndex );
		}
		try {
			Class clazz = Class.forName(className);
			// getMethod with no parameter types finds only a public method taking no arguments,
			// inherited ones included.
			Method method = clazz.getMethod(methodName);
			return new ActionUrl(clazz, method);
		} catch (ClassNotFoundException e){
			throw new InvalidActionUrlException(url, e);
		}catch (NoSuchMethodException e){
			throw new InvalidActionUrlException(url, e);
		}
		
	}
}
