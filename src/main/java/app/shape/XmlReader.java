package app.shape;

import app.io.ByteSource;
import app.io.ByteStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

/**
 * A forward-only XML pull reader. It stands on one node at a time, current, whose index tells its
 * kind: 0 nothing (before the start or after the end), 1 an element, 2 an attribute, 3 text, 4 an
 * element's end, 5 white space or markup without content. Names are local names, without prefix.
 * An empty element (&lt;a/&gt;) is one node with no end node after it.
 */
public class XmlReader {
    public static final int NONE = 0;
    public static final int ELEMENT = 1;
    public static final int ATTRIBUTE = 2;
    public static final int TEXT = 3;
    public static final int END_ELEMENT = 4;
    public static final int WHITESPACE = 5;

    /** One node of the document. */
    public static final class Node {
        public int index;
        public String name;
        public String value;
        public String prefix;
        public String namespace;
    }

    public Node current;
    private final Node elementNode = new Node();
    private final Node attributeNode = new Node();
    private final XmlPullParser parser;
    private final InputStream input;
    private final String text;
    private boolean empty;
    private boolean started;
    private int attributeIndex = -1;

    public XmlReader(String text) {
        this(null, text);
    }

    public XmlReader(InputStream input) {
        this(input, null);
    }

    public XmlReader(ByteSource source) {
        this(new SourceInput(source), null);
    }

    public XmlReader(ByteStream stream) {
        this((InputStream) stream);
    }

    private XmlReader(InputStream input, String text) {
        this.input = input;
        this.text = text;
        this.current = elementNode;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            this.parser = factory.newPullParser();
            if (text != null) {
                parser.setInput(new StringReader(text));
            } else {
                parser.setInput(input, null);
            }
        } catch (XmlPullParserException e) {
            throw new SheetStateException(e, e.getMessage());
        }
    }

    /** Moves to the next node; false once the document has ended. */
    public boolean read() {
        try {
            started = true;
            endAttributes();
            if (current.index == ELEMENT && empty) {
                // The parser reports the end of an empty element separately; it is not a node here.
                parser.next();
            }
            empty = false;
            int event = parser.next();
            Node node = elementNode;
            node.prefix = null;
            node.namespace = null;
            switch (event) {
                case XmlPullParser.START_TAG:
                    node.index = ELEMENT;
                    node.name = parser.getName();
                    node.prefix = parser.getPrefix();
                    node.namespace = parser.getNamespace();
                    node.value = null;
                    empty = parser.isEmptyElementTag();
                    break;
                case XmlPullParser.END_TAG:
                    node.index = END_ELEMENT;
                    node.name = parser.getName();
                    node.prefix = parser.getPrefix();
                    node.namespace = parser.getNamespace();
                    node.value = null;
                    break;
                case XmlPullParser.TEXT:
                    node.index = parser.isWhitespace() ? WHITESPACE : TEXT;
                    node.name = null;
                    node.value = parser.getText();
                    break;
                case XmlPullParser.END_DOCUMENT:
                    node.index = NONE;
                    node.name = null;
                    node.value = null;
                    return false;
                default:
                    node.index = WHITESPACE;
                    node.name = null;
                    node.value = parser.getText();
                    break;
            }
            return true;
        } catch (XmlPullParserException | IOException e) {
            throw new SheetStateException(e, e.getMessage());
        }
    }

    /** Skips white space and markup without content; returns the kind of the node reached. */
    public int moveToContent() {
        endAttributes();
        while (!started || current.index == WHITESPACE) {
            if (!read()) {
                break;
            }
        }
        return current.index;
    }

    /** Steps over the current element's start or end: onto what follows it. */
    public void enter() {
        moveToContent();
        read();
    }

    /** Skips the current node; an element is skipped with all it holds, up to and past its end. */
    public void skip() {
        endAttributes();
        if (current.index == ELEMENT && !empty) {
            int depth = parser.getDepth();
            try {
                while (true) {
                    int event = parser.next();
                    if (event == XmlPullParser.END_DOCUMENT || event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                        break;
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                throw new SheetStateException(e, e.getMessage());
            }
            empty = false;
            current.index = END_ELEMENT;
        }
        read();
    }

    public boolean isEmptyElement() {
        return current.index == ELEMENT && empty;
    }

    /** Whether the current element has attributes; nextAttribute then steps through them. */
    public boolean hasAttributes() {
        endAttributes();
        return current.index == ELEMENT && parser.getAttributeCount() > 0;
    }

    /** Moves onto the next attribute of the element; false after the last one. */
    public boolean nextAttribute() {
        if (elementNode.index != ELEMENT || attributeIndex + 1 >= parser.getAttributeCount()) {
            return false;
        }
        attributeIndex++;
        attributeNode.index = ATTRIBUTE;
        attributeNode.name = parser.getAttributeName(attributeIndex);
        attributeNode.prefix = parser.getAttributePrefix(attributeIndex);
        attributeNode.namespace = parser.getAttributeNamespace(attributeIndex);
        attributeNode.value = parser.getAttributeValue(attributeIndex);
        current = attributeNode;
        return true;
    }

    /** Moves from an attribute back to its element. */
    public void endAttributes() {
        attributeIndex = -1;
        current = elementNode;
    }

    /** The value of the current element's attribute with this local name, or null. */
    public String getAttribute(String name) {
        if (elementNode.index != ELEMENT) {
            return null;
        }
        for (int i = 0, n = parser.getAttributeCount(); i < n; i++) {
            if (name.equals(parser.getAttributeName(i))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * The markup of the current element with all it holds, as text that parses on its own (the
     * namespaces in scope are declared on it); the reader moves past the element.
     */
    public String readText() {
        moveToContent();
        if (current.index != ELEMENT) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            int depth = parser.getDepth();
            boolean first = true;
            while (true) {
                int event = parser.getEventType();
                if (event == XmlPullParser.START_TAG) {
                    sb.append('<').append(qualified(parser.getPrefix(), parser.getName()));
                    if (first) {
                        for (int i = 0, n = parser.getNamespaceCount(depth); i < n; i++) {
                            String prefix = parser.getNamespacePrefix(i);
                            sb.append(prefix == null ? " xmlns" : " xmlns:" + prefix).append("=\"")
                                    .append(escape(parser.getNamespaceUri(i))).append('"');
                        }
                        first = false;
                    } else {
                        int d = parser.getDepth();
                        for (int i = parser.getNamespaceCount(d - 1), n = parser.getNamespaceCount(d); i < n; i++) {
                            String prefix = parser.getNamespacePrefix(i);
                            sb.append(prefix == null ? " xmlns" : " xmlns:" + prefix).append("=\"")
                                    .append(escape(parser.getNamespaceUri(i))).append('"');
                        }
                    }
                    for (int i = 0, n = parser.getAttributeCount(); i < n; i++) {
                        sb.append(' ').append(qualified(parser.getAttributePrefix(i), parser.getAttributeName(i)))
                                .append("=\"").append(escape(parser.getAttributeValue(i))).append('"');
                    }
                    if (parser.isEmptyElementTag()) {
                        sb.append("/>");
                        parser.next();
                        if (parser.getDepth() == depth) {
                            break;
                        }
                    } else {
                        sb.append('>');
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    sb.append("</").append(qualified(parser.getPrefix(), parser.getName())).append('>');
                    if (parser.getDepth() == depth) {
                        break;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    sb.append(escape(parser.getText()));
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            throw new SheetStateException(e, e.getMessage());
        }
        empty = false;
        current.index = END_ELEMENT;
        read();
        return sb.toString();
    }

    private static String qualified(String prefix, String name) {
        return prefix == null || prefix.isEmpty() ? name : prefix + ":" + name;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public void close() {
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignored) {
                // Closing is best effort; the document has been read.
            }
        }
    }

    /** Reads a ByteSource as an InputStream. */
    private static final class SourceInput extends InputStream {
        private final ByteSource source;

        SourceInput(ByteSource source) {
            this.source = source;
        }

        @Override
        public int read() {
            byte[] one = new byte[1];
            return source.read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            int n = source.read(buffer, offset, count);
            return n <= 0 ? -1 : n;
        }
    }

    /** Reads source in the given encoding; with null the XML declaration decides. */
    public XmlReader(ByteSource source, CharsetCodec encoding) {
        this(new SourceInput(source), null);
        if (encoding != null) {
            try {
                parser.setInput(this.input, encoding.charset.name());
            } catch (XmlPullParserException e) {
                throw new SheetStateException(e, e.getMessage());
            }
        }
    }

    /** Ends the reading of an element's children: an end tag the reader stands on is passed. */
    public void endChildren() {
        if (current.index == END_ELEMENT) {
            read();
        }
    }

    /** The number of attributes of the current element. */
    public int getAttributeCount() {
        return elementNode.index == ELEMENT ? parser.getAttributeCount() : 0;
    }

    /** nextAttribute, under the name the SVG reader uses. */
    public boolean moveToNextAttribute() {
        return nextAttribute();
    }

    /** endAttributes, under the name the SVG reader uses. */
    public void moveToElement() {
        endAttributes();
    }

    /** Loading a tree (attach): text is trimmed, empty text dropped, namespace declarations left out. */
    public boolean trimWhitespace = true;
    public boolean skipEmpty = true;
    public boolean skipNamespaces = true;
    /** The node a tree is loaded into (attach). */
    public Node2 owner;

    /** Whether text under parent is kept as it is (a subclass's text boxes); plain XML: no. */
    public boolean keepsText(Node2 parent) {
        return false;
    }

    /**
     * Loads the rest of the document into owner: elements with their attributes, and text (trimmed
     * and empty text dropped as the options say). The platform parser resolves no external
     * resources, so resolver is not asked. With close set, the reader is closed at the end.
     */
    public void attach(VisibilityResolver resolver, boolean close) {
        Node2 parentNode = this.owner;
        while (read()) {
            if (current.index == ELEMENT) {
                ElementNode element = new ElementNode(parentNode, current.prefix, current.name);
                if (!this.skipNamespaces) {
                    try {
                        int depth = parser.getDepth();
                        for (int i = parser.getNamespaceCount(depth - 1); i < parser.getNamespaceCount(depth); i++) {
                            String prefix = parser.getNamespacePrefix(i);
                            element.attributes.add(prefix == null ? new String[] {null, "xmlns", parser.getNamespaceUri(i)} : new String[] {"xmlns", prefix, parser.getNamespaceUri(i)});
                        }
                    } catch (XmlPullParserException e) {
                        throw new SheetStateException(e, e.getMessage());
                    }
                }
                while (nextAttribute()) {
                    element.attributes.add(new String[] {current.prefix, current.name, current.value});
                }
                endAttributes();
                parentNode.appendChild(element);
                if (!isEmptyElement()) {
                    parentNode = element;
                }
            } else if (current.index == END_ELEMENT) {
                if (parentNode != this.owner) {
                    parentNode = parentNode.parent;
                }
            } else if (current.index == TEXT || current.index == WHITESPACE) {
                String text = current.value;
                if (!keepsText(parentNode)) {
                    if (this.trimWhitespace && text != null) {
                        text = text.trim();
                    }
                    if (this.skipEmpty && (text == null || text.isEmpty())) {
                        continue;
                    }
                }
                parentNode.appendChild(new XmlTextNode(parentNode, text));
            }
        }
        if (close) {
            close();
        }
    }

    /**
     * Starts reading again at the given character of the text the reader was made with; the next
     * read or skip moves onto the first node from there. A reader over a stream cannot go back, so
     * for it only offset 0 before the first read is possible (where it already stands).
     */
    public void seek(int offset) {
        if (text == null) {
            if (started || offset != 0) {
                throw new IllegalStateException("A stream reader can't seek");
            }
            return;
        }
        try {
            parser.setInput(new StringReader(text.substring(offset)));
        } catch (XmlPullParserException e) {
            throw new SheetStateException(e, e.getMessage());
        }
        started = false;
        empty = false;
        attributeIndex = -1;
        elementNode.index = NONE;
        elementNode.name = null;
        elementNode.value = null;
        current = elementNode;
    }

    /** Moves onto the document's first element, past the declaration and white space (after seek). */
    public void begin() {
        moveToContent();
    }

    /** begin under the text-warp reader's name (DisplaySettings.getData). */
    public void advance() {
        begin();
    }

    /**
     * Reads a shape text's warp element (DisplaySettings' cached element, a prstTxWarp) into
     * element: its adjust values (avLst gd name and fmla) as a ValueList2 in content. The preset's
     * kind (count) is left as it is: the tree holds no table of the preset names' codes.
     */
    public static void read(XmlReader reader, CountedElement element) {
        ValueList2 guides = new ValueList2(0);
        reader.moveToContent();
        while (reader.read()) {
            if (reader.current.index == ELEMENT && "gd".equals(reader.current.name)) {
                guides.addEntry(new ValueEntry(reader.getAttribute("name"), reader.getAttribute("fmla")));
            }
        }
        element.content = guides;
    }
}
