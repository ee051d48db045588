/*
 * Reads and writes Properties as XML files. load runs a SAX handler that keeps a stack of State,
 * one per open element. When an element closes, it is folded into its parent as a list, an item or
 * a trimmed text value. The root State stays on the stack, and its properties are the result. save
 * hands the writing to Properties.write, starting at indent 0.
 */
package ua.com.garrivik.tracker.storage;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ua.com.garrivik.tracker.fs.File;
import ua.com.garrivik.tracker.fs.FileSystemException;

/**
 * Read/Write properties from/into file
 */
public class Xml {
    public static Properties load(File file) {
        XmlParse handler = new XmlParse();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // stored files never contain a DOCTYPE; refuse it to avoid external entities
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            SAXParser parser = factory.newSAXParser();
            Reader reader = file.openReader();
            try {
                parser.parse(new InputSource(reader), handler);
            } finally {
                // The reader is closed even when parsing throws.
                reader.close();
            }
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            // Parse errors carry the file in the message; I/O errors become FileSystemException.
            throw new RuntimeException("error parsing file: "+file, e);
        } catch (IOException e) {
            throw new FileSystemException(e);
        }

        return handler.getProperties();
    }

    /**
     * Accumulates one open element: text for simple values, properties for an item, and collected
     * items for a list.
     */
    private static class State {
        public List<Properties> propertiesList = new ArrayList<Properties>();
        public Properties properties = new Properties();
        public StringBuffer buffer = new StringBuffer();
        public String type;
    }

    private static class XmlParse extends DefaultHandler {
        private List<State> stack = new ArrayList<State>();

        @SuppressWarnings({"UseOfObsoleteCollectionType"})
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            State state = new State();
            state.type = attributes.getValue("type");
            // The newest element sits at index 0, so index 1 is always its parent.
            stack.add(0, state);
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
            // SAX may deliver one element's text in several chunks, so they are appended.
            stack.get(0).buffer.append(ch, start, length);
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            // The root element is never folded or removed. For example, with an issue item holding
            // name=a, closing name adds name=a to the root State, and closing issue does nothing.
            if (stack.size()>1) {
                State current = stack.get(0);
                State parent = stack.get(1);
                if (Properties.LIST.equals(current.type)) {
                    parent.properties.addList(qName, "elementName", current.propertiesList);
                } else if (Properties.ITEM.equals(current.type)) {
                    // The item joins its parent's propertiesList, which the enclosing list element
                    // hands over when it closes.
                    parent.propertiesList.add(current.properties);
                } else {
                    // Text is trimmed, so an empty element becomes the empty string, not null.
                    parent.properties.addProperty(qName, current.buffer.toString().trim());
                }

                stack.remove(0);
            }
        }

        public Properties getProperties() {
            // After parsing, only the root State remains on the stack.
            return stack.get(0).properties;
        }
    }

    public static void save(File file, String rootElement, Properties props) {
        try {
            Writer writer = file.openWriter();
            try {
                props.write(rootElement, writer, 0);
                // Flushing before close makes sure buffered output reaches the file.
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            throw new FileSystemException(e);
        }
    }
}
