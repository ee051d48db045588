/*
 * Holds the named values of one stored object, in insertion order, as either plain strings or
 * lists of nested Properties. Serializers fill it on save and read it on load. write renders it as
 * indented XML, marking nested objects with type='item' and lists with type='list', which is the
 * form Xml reads back into the same structure.
 */
package ua.com.garrivik.tracker.storage;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Properties {
    @SuppressWarnings({"NullableProblems"})
    public int getSize() {
        Iterator<Map.Entry<String, Property>> i = properties.entrySet().iterator();
        while (i.hasNext()) {
            Property p = i.next().getValue();
            if (p instanceof SimpleProperty) {
                SimpleProperty sp = (SimpleProperty) p;
                if (sp.value==null) {
                    i.remove();
                }
            } else {
                // Only two Property subclasses exist, so anything that is not simple is a list.
                ListProperty lp = (ListProperty) p;
                if (lp.elements.isEmpty()) {
                    i.remove();
                }
            }
        }

        return properties.size();
    }

    private abstract static class Property {
        abstract void write(String name, Writer writer, int indent) throws IOException;
    }

    private static class SimpleProperty extends Property {
        String value;

        public SimpleProperty(String value) {
            this.value = value;
        }

        @SuppressWarnings({"NullableProblems"})
        void write(String name, Writer writer, int indent) throws IOException {
            for (int i=0; i<indent; i++) writer.write(' ');
            writer.write("<"); writer.write(name); writer.write(">");
            writer.write(getEncodedValue());
            writer.write("</"); writer.write(name); writer.write(">\n");
        }

        /**
         * Only &, < and > are escaped, and & goes first so the entities added after it are not
         * escaped again, e.g. a<b becomes a&lt;b.
         */
        String getEncodedValue() {
            return value
                    .replaceAll("&", "&amp;")
                    .replaceAll("<", "&lt;")
                    .replaceAll(">", "&gt;");
        }
    }

    private static class ListProperty extends Property {
        String elementName;
        List<Properties> elements;

        public ListProperty(String elementName, List<Properties> elements) {
            this.elementName = elementName;
            this.elements = elements;
        }

        @SuppressWarnings({"NullableProblems"})
        void write(final String name, Writer writer, int indent) throws IOException {
            for (int i=0; i<indent; i++) writer.write(' ');
            // The type attribute equals LIST, which is how Xml tells a list element apart when
            // reading.
            writer.write("<"); writer.write(name); writer.write(" type='list'");
            writer.write(">\n");
            for (Properties properties : elements) {
                // Each nested object is written as its own element, named elementName and indented
                // two more spaces.
                properties.write(elementName, writer, indent+2);
            }
            for (int i=0; i<indent; i++) writer.write(' ');
            writer.write("</"); writer.write(name); writer.write(">\n");
        }
    }

    /**
     * LinkedHashMap keeps insertion order, so properties are written in the order they were added.
     */
    private Map<String, Property> properties = new LinkedHashMap<String, Property>();
    /**
     * Values of the type attribute that Xml checks to rebuild lists and items.
     */
    static final String LIST = "list";
    static final String ITEM = "item";

    public String getProperty(String name) {
        if (!properties.containsKey(name)) {
            return null;
        } else {
            // The cast throws ClassCastException if the name holds a list.
            return ((SimpleProperty)properties.get(name)).value;
        }
    }

    public void addProperty(String name, String value) {
        // A value with the same name, including a list, is replaced.
        properties.put(name, new SimpleProperty(value));
    }

    public List<Properties> getList(String name) {
        if (!properties.containsKey(name)) {
            // A missing name yields a fresh list that is not stored in this object.
            return new ArrayList<Properties>();
        } else {
            return ((ListProperty)properties.get(name)).elements;
        }
    }

    public List<Properties> addList(String name, String elementName) {
        ListProperty property = new ListProperty(elementName, new ArrayList<Properties>());
        properties.put(name, property);
        // The live list is returned, so callers add elements to it after this call.
        return property.elements;
    }

    void addList(String name, String elementName, List<Properties> elements) {
        ListProperty property = new ListProperty(elementName, elements);
        properties.put(name, property);
    }

    void write(String rootElement, Writer writer, int indent) throws IOException {
        // getSize also prunes empty entries, so the loop below writes only present values.
        if (getSize()>0) {
            for (int i=0; i<indent; i++) writer.write(' ');
            writer.write("<"); writer.write(rootElement); writer.write(" type='"+ITEM+"'");
            writer.write(">\n");
            for (String name : properties.keySet()) {
                Property property = properties.get(name);
                property.write(name, writer, indent+2);
            }
            for (int i=0; i<indent; i++) writer.write(' ');
            writer.write("</"); writer.write(rootElement); writer.write(">\n");
        } else {
            for (int i=0; i<indent; i++) writer.write(' ');
            // An object with no values becomes a self-closing element, such as an issue element
            // with no content.
            writer.write("<"); writer.write(rootElement); writer.write("/>\n");
        }
    }
}
