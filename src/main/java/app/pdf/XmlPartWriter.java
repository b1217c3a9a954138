package app.pdf;

import app.io.ByteStream;
import app.shape.CharsetCodec;
import app.shape.XmlWriter;

/**
 * Writes one XML part of an XPS package, UTF-8 encoded, into the part's stream. startDocument
 * writes the XML declaration (standalone as the constructor says) and opens the root element;
 * endDocument closes every element still open and flushes the text to the stream.
 */
public final class XmlPartWriter {
    public final XmlWriter output;
    public final boolean standalone;

    public XmlPartWriter(ByteStream stream, boolean standalone) {
        this.output = new XmlWriter(stream, CharsetCodec.utf8());
        this.standalone = standalone;
    }

    public final void startDocument(String root) {
        this.output.startDocument(this.standalone);
        this.output.startElement(null, root);
    }

    public final void endDocument() {
        this.output.endDocument();
    }

    public final void startElement(String name) {
        this.output.startElement(null, name);
    }

    public final void endElement() {
        this.output.endElement();
    }

    /** An element with neither attributes nor content. */
    public final void emptyElement(String name) {
        this.output.emptyElement(name);
    }

    public final void attribute(String name, String value) {
        this.output.attribute(name, value);
    }

    /**
     * The text without the characters XML 1.0 cannot hold (controls other than tab, line feed
     * and carriage return, and U+FFFE/U+FFFF); null gives "". Markup characters are left for
     * the writer to escape.
     */
    public final String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder kept = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0x20 && c != 0xFFFE && c != 0xFFFF || c == '\t' || c == '\n' || c == '\r') {
                kept.append(c);
            }
        }
        return kept.toString();
    }
}
