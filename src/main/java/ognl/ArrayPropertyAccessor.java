/*
 * Reads and writes array elements for OGNL expressions. A String name is treated as a property,
 * with length answered directly on read, and a Number is a direct index. A DynamicSubscript picks
 * all, first, middle or last. When the previous evaluation step was an indexed property of its
 * source, the index goes to OgnlRuntime's indexed accessors on that source instead of to the
 * array.
 */
package ognl;

import java.lang.reflect.Array;
import java.util.Map;

public class ArrayPropertyAccessor extends ObjectPropertyAccessor implements PropertyAccessor {
	public Object getProperty(Map context, Object target, Object name) throws OgnlException {
		Object result = null;

		if (name instanceof String) {
			if (name.equals("length")) {
				result = new Integer(Array.getLength(target));
			} else {
				result = super.getProperty(context, target, name);
			}
		} else {
			int index = -1;

			if (name instanceof Number) {
				index = ((Number) name).intValue();
			} else if (name instanceof DynamicSubscript) {
				int len = Array.getLength(target);

				switch (((DynamicSubscript) name).getFlag()) {
				case DynamicSubscript.ALL:
					// ALL returns a new array with the same component type and elements, not the
					// original.
					result = Array.newInstance(target.getClass().getComponentType(), len);
					System.arraycopy(target, 0, result, 0, len);

					break;

				case DynamicSubscript.FIRST:
					index = (len > 0) ? 0 : -1;
					break;

				case DynamicSubscript.MID:
					// MID is len / 2, so length 5 picks index 2 and length 4 also picks index 2;
					// an empty array gives -1.
					index = (len > 0) ? (len / 2) : -1;
					break;

				case DynamicSubscript.LAST:
					index = (len > 0) ? (len - 1) : -1;
					break;
				}
			} else {
				throw new NoSuchPropertyException(target, name);
			}

			// Only ALL has produced a result at this point; the other cases resolve through the
			// computed index.
			if (result == null) {
				boolean useIndex = true;
				OgnlContext ognlContext = (OgnlContext) context;
				Evaluation previousEval = ognlContext.getCurrentEvaluation().getPrevious();
				if (previousEval != null && previousEval.getNode() instanceof ASTProperty) {
					ASTProperty lastPropertyNode = (ASTProperty) previousEval.getNode();
					Object lastSource = previousEval.getSource();
					if (lastPropertyNode.isIndexedProperty(ognlContext, lastSource)) {
						result = OgnlRuntime.getIndexedProperty(ognlContext, lastSource, (String) lastPropertyNode.getProperty(ognlContext, lastSource),
								index);
						useIndex = false;
					}
				}
				if (useIndex) {
					// A negative index, such as FIRST on an empty array, yields null instead of
					// throwing.
					result = (index >= 0) ? Array.get(target, index) : null;
				}
			}
		}
		return result;
	}

	public void setProperty(Map context, Object target, Object name, Object value) throws OgnlException {
		if (name instanceof String) {
			super.setProperty(context, target, name, value);
		} else {
			int index = -1;

			if (name instanceof Number) {
				index = ((Number) name).intValue();
			} else if (name instanceof DynamicSubscript) {
				int len = Array.getLength(target);

				switch (((DynamicSubscript) name).getFlag()) {
				case DynamicSubscript.ALL:
					// ALL copies the target's elements into value, which must be an array at least
					// as long as the target.
					System.arraycopy(target, 0, value, 0, len);
					return;

				case DynamicSubscript.FIRST:
					index = (len > 0) ? 0 : -1;
					break;

				case DynamicSubscript.MID:
					index = (len > 0) ? (len / 2) : -1;
					break;

				case DynamicSubscript.LAST:
					index = (len > 0) ? (len - 1) : -1;
					break;
				}
			} else {
				throw new NoSuchPropertyException(target, name);
			}

			// A negative index skips the write without error.
			if (index >= 0) {
				boolean useIndex = true;
				OgnlContext ognlContext = (OgnlContext) context;
				Evaluation previousEval = ognlContext.getCurrentEvaluation().getPrevious();
				if (previousEval != null && previousEval.getNode() instanceof ASTProperty) {
					ASTProperty lastPropertyNode = (ASTProperty) previousEval.getNode();
					Object lastSource = previousEval.getSource();
					if (lastPropertyNode.isIndexedProperty(ognlContext, lastSource)) {
						OgnlRuntime.setIndexedProperty(ognlContext, lastSource, (String) lastPropertyNode.getProperty(ognlContext, lastSource), index,
								value);
						useIndex = false;
					}
				}
				if (useIndex) {
					Array.set(target, index, value);
				}
			}
		}
	}

}
