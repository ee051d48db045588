package ognl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * This class implements a node handler representing the OGNL projection syntax:
 * <code>collection.{ expression }</code> for creating a new collection
 * containing the objects resulting from evaluating the expression on all
 * objects from the original collection.
 */
class ASTProject extends SimpleNode {
	protected Object getValueBody(OgnlContext context, Object source) throws OgnlException {
		Node expr = children[0];
		List answer = new ArrayList();
		final ElementsAccessor accessor = OgnlRuntime.getElementsAccessor(source.getClass());
		for (Enumeration elements = accessor.getElements(source); elements.hasMoreElements();) {
			answer.add(expr.getValue(context, elements.nextElement()));
		}
		return answer;
	}

	public String toString() {
		return new StringBuffer("{ ").append(children[0]).append(" }").toString();
	}

	public ASTProject(int id) {
		super(id);
	}

	public ASTProject(OgnlParser p, int id) {
		super(p, id);
	}
}
