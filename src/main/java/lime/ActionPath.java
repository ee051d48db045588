/*
 * Parses a servlet path such as "/shop/Cart.add" into namespace path, class name and method name,
 * throwing InvalidActionPathException when there is no dot or either name ends up empty.
 */
package lime;

public class ActionPath {

	private String methodName;
	private String className;
	private String namespacePath;

	public ActionPath(String actionPath) throws InvalidActionPathException {
		int dotIndex = actionPath.indexOf('.');
		if (dotIndex == -1){
			throw new InvalidActionPathException(actionPath);
		}

		String[] parts = actionPath.split("\\.");
		// A trailing dot as in "/Cart." is rejected, because split drops trailing empty strings
		// and leaves one part; parts after the second are ignored, so "/Cart.add.x" gives method
		// "add".
		if (parts.length < 2){
			throw new InvalidActionPathException(actionPath);
		}
		this.className = parts[0];
		this.methodName = parts[1];

		// For "/shop/Cart.add" this yields namespace "/shop" and class "Cart".
		int lastSlashIndex = className.lastIndexOf("/");
		if (lastSlashIndex != -1){
			// "/Cart.add" has its slash at index 0, so it gets the root namespace path "/".
			namespacePath = lastSlashIndex == 0 ? "/" : className.substring(0, lastSlashIndex);
			className = className.substring(lastSlashIndex + 1);
		}else{
			namespacePath = "/";
		}

		// Text after the method's first slash is dropped, so "/shop/Cart.add/42" gives method
		// "add".
		int firstSlashIndex = methodName.indexOf("/");
		if (firstSlashIndex != -1){
			methodName = methodName.substring(0, firstSlashIndex );
		}

		// A leading dot, as in ".add" or "/shop/.add", leaves the class name empty.
		if ("".equals(className) || "".equals(methodName)){
			throw new InvalidActionPathException(actionPath);
		}
	}
	public String getMethodName() {
		return methodName;
	}
	public String getClassName() {
		return className;
	}
	public String getNamespacePath() {
		return namespacePath;
	}
}
