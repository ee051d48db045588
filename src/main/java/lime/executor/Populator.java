/*
 * Copies request parameters onto an action object, using each parameter name as an OGNL property
 * path evaluated against the action. Names are first checked against a narrow path grammar. A
 * single OGNL context rooted at the action, with an enum-aware type converter, serves every entry.
 * For each String[] or Upload[] value, the first element is set; if OGNL refuses that, the whole
 * array is set instead.
 */
package lime.executor;

import java.util.Map;
import java.util.regex.Pattern;

import lime.upload.Upload;
import ognl.DefaultTypeConverter;
import ognl.Ognl;
import ognl.OgnlContext;
import ognl.OgnlException;

/**
 * Sets request values on an action by OGNL property path: the first value is tried, then the
 * whole array. Names that are not plain property paths, or that the action lacks, are ignored.
 */
public class Populator {

    /**
     * Accepts a word followed by any number of ".word", "[n]", "(n)", "['word']" or "('word')"
     * segments, for example "items[0].name" or "map['k']". Any other name is skipped.
     */
    private static final Pattern PROPERTY_PATH = Pattern.compile(
            "\\w+((\\.\\w+)|(\\[\\d+\\])|(\\(\\d+\\))|(\\['\\w+'\\])|(\\('\\w+'\\)))*");

    /**
     * Matches a segment named exactly "class", as in "a.class.x" or "x['class']". "classes" does
     * not match, because after "class" the next character must be a separator or the end.
     */
    private static final Pattern CLASS_SEGMENT = Pattern.compile("(^|\\.|')class(\\.|\\[|\\(|'|$)");

    private static boolean isPropertyPath(String name) {
        return name != null && PROPERTY_PATH.matcher(name).matches() && !CLASS_SEGMENT.matcher(name).find();
    }

    /**
     * Turns a String into an enum constant by its exact name through Enum.valueOf. Every other
     * conversion goes to OGNL's default converter.
     */
    static class StringEnumTypeConverter extends DefaultTypeConverter {
        @SuppressWarnings("unchecked")
        @Override
        public Object convertValue(Map context, Object value, Class toType) {
            if (toType.isEnum() && (value instanceof String))
                return Enum.valueOf(toType, (String) value);
            return super.convertValue(context, value, toType);
        }
    }

    public void populate(Object action, Map<String, Object> properties) {
        OgnlContext context = (OgnlContext) Ognl.createDefaultContext(action);
        Ognl.setTypeConverter(context, new StringEnumTypeConverter());

        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            String name = entry.getKey();
            if (!isPropertyPath(name))
                continue;
            Object value = entry.getValue();
            if (value instanceof String[] || value instanceof Upload[]) {
                Object[] values = (Object[]) value;
                if (values.length > 0) {
                    try {
                        // The scalar is tried first: "age" = {"42"} sets the number 42. If that
                        // throws OgnlException, for example for a list or array property, the
                        // whole array is set instead.
                        Ognl.setValue(name, context, context.getRoot(), values[0]);
                    } catch (OgnlException e) {
                        try {
                            Ognl.setValue(name, context, context.getRoot(), values);
                        } catch (OgnlException eo) {
                            // When both attempts fail, the entry is dropped without notice and the
                            // remaining entries are still set.
                            ;
                        }
                    }
                }
            }
        }
    }
}
