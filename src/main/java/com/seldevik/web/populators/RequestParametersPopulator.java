/*
 * Copies request parameters onto an action object's properties by evaluating each parameter name
 * as an OGNL expression against the action. Names are first screened against a restricted path
 * grammar. String values convert to enum-typed properties through a custom converter registered on
 * the OGNL context. Each parameter's first value is tried; if that fails, the whole array is
 * tried, and any remaining failure is ignored.
 */
package com.seldevik.web.populators;

import com.seldevik.web.PropertiesPopulator;
import com.seldevik.web.upload.FileItem;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import ognl.DefaultTypeConverter;
import ognl.Ognl;
import ognl.OgnlContext;
import ognl.OgnlException;

public class RequestParametersPopulator implements PropertiesPopulator {

	/**
	 * Accepts an identifier followed by any chain of .name, [n], (n), ['name'] or ('name')
	 * segments, e.g. user.address[0].city; method calls, operators and spaces fail the full match.
	 */
	private static final Pattern PROPERTY_PATH = Pattern.compile(
			"\\w+((\\.\\w+)|(\\[\\d+\\])|(\\(\\d+\\))|(\\['\\w+'\\])|(\\('\\w+'\\)))*");

	/**
	 * Finds a segment named exactly class, as in a.class.b or map['class'], but not a longer word
	 * such as className, because a delimiter or end must follow.
	 */
	private static final Pattern CLASS_SEGMENT = Pattern.compile("(^|\\.|')class(\\.|\\[|\\(|'|$)");

	private static boolean isPropertyPath(String name) {
		return name != null && PROPERTY_PATH.matcher(name).matches() && !CLASS_SEGMENT.matcher(name).find();
	}

	static class StringEnumTypeConverter extends DefaultTypeConverter{
		@SuppressWarnings("unchecked")
		@Override
		public Object convertValue(Map context, Object value, Class toType) {
			// Enum.valueOf throws IllegalArgumentException for a string that names no constant;
			// every other conversion falls back to OGNL's default behaviour.
			if (toType.isEnum() && (value instanceof String))
				return Enum.valueOf(toType, (String)value);
			return super.convertValue(context, value, toType);
		}
	}

	@SuppressWarnings("unchecked")
	public void populateActionFromRequest(Object action, HttpServletRequest httpServletRequest) {
		Map parameters = httpServletRequest.getParameterMap();

        @SuppressWarnings("unchecked")
		OgnlContext context = (OgnlContext) Ognl.createDefaultContext(action);
        // The converter is attached to this context, so it applies to every setValue call in the
        // loop below.
        Ognl.setTypeConverter(context, new StringEnumTypeConverter());

        for (Iterator iterator = parameters.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String parameterName = (String) entry.getKey();
            if (!isPropertyPath(parameterName))
                continue;
            Object value = entry.getValue();
            // Plain requests give String[] values, and the multipart wrapper also supplies
            // FileItem[] for uploads; any other value type is skipped.
            if (value instanceof String[]) {
                String[] parameterValues = (String[]) value;
                if (parameterValues != null && parameterValues.length > 0) {
                	try {
        				// Tries the single first value, e.g. name=x sets a String property to x.
        				Ognl.setValue(parameterName, context, context.getRoot(), parameterValues[0]);
                	} catch (OgnlException e) {
                		// Falls back to the whole array for a target that rejects a single value,
                		// such as an array-typed property filled from ids=1&ids=2.
                		try {
		        			Ognl.setValue(parameterName, context, context.getRoot(), parameterValues);
		        		} catch (OgnlException eo) {
		        			;
		        		}
                	}
                }
            } else if (value instanceof FileItem[]) {
                FileItem[] parameterValues = (FileItem[]) value;
                if (parameterValues != null && parameterValues.length > 0) {
                	try {
        				Ognl.setValue(parameterName, context, context.getRoot(), parameterValues[0]);
                	} catch (OgnlException e) {
                		try {
		        			Ognl.setValue(parameterName, context, context.getRoot(), parameterValues);
		        		} catch (OgnlException eo) {
		        			;
		        		}
                	}
                }
            }
        }
	}

}
