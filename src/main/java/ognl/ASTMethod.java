/*
 * Parse-tree node for a method call. Each child node is an argument expression evaluated against
 * the context root, not against the call's source. getValueBody then invokes the named method on
 * the current source through OgnlRuntime.
 */
package ognl;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements node handling for method call syntax.
 */
class ASTMethod extends SimpleNode {
	private String methodName;

	void setMethodName(String value) {
		methodName = value;
	}

	public String getMethodName() {
		return methodName;
	}

	public List getArgs(OgnlContext context) throws OgnlException {
		List result = new ArrayList(this.jjtGetNumChildren());
		Object root = context.getRoot();

		for (int i = 0; i < this.jjtGetNumChildren(); i++) {
			result.add(this.children[i].getValue(context, root));
		}
		return result;
	}

	protected Object getValueBody(OgnlContext context, Object source) throws OgnlException {

		List args = getArgs(context);
		Object result = OgnlRuntime.callMethod(context, source, methodName, null, args);
		// A null return is handed to the null handler for the source's class, which may supply a
		// substitute value.
		if (result == null) {
			result = OgnlRuntime.getNullHandler(OgnlRuntime.getTargetClass(source)).nullMethodResult(context, source, methodName, args);
		}
		return result;
	}

	/**
	 * Renders for example foo(a, b); a call with no children gives foo().
	 */
	public String toString() {
		String result = methodName;

		result += '(';
		if (children != null && children.length > 0) {
			for (int i = 0; i < children.length; ++i) {
				if (i > 0) {
					result += ", ";
				}
				result += children[i];
			}
		}
		result += ')';
		return result;
	}

	public ASTMethod(int id) {
		super(id);
	}

	public ASTMethod(OgnlParser p, int id) {
		super(p, id);
	}

}
