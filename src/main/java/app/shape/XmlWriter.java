package app.shape;

import app.io.ByteSource;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Writes XML text: a declaration, elements with their attributes, text and raw markup. A start
 * tag stays open for attributes until content or the element's end follows; an element without
 * content ends as an empty tag. The text goes to a StringBuilder or, encoded, to a stream.
 */
public final class XmlWriter {
    private final StringBuilder builder;
    private final OutputStream stream;
    private final ByteSource source;
    private final CharsetCodec codec;
    private final ArrayList<String> open = new ArrayList<>();
    private boolean tagOpen;
    public boolean indent;
    /** Indent level of the outermost element when indenting (Node2.render starts at 0). */
    public int depth;

    public XmlWriter(StringBuilder builder) {
        this.builder = builder;
        this.stream = null;
        this.source = null;
        this.codec = CharsetCodec.utf8();
    }

    public XmlWriter(OutputStream stream, CharsetCodec codec) {
        this.builder = new StringBuilder();
        this.stream = stream;
        this.source = null;
        this.codec = codec;
    }

    public XmlWriter(ByteSource source, CharsetCodec codec) {
        this.builder = new StringBuilder();
        this.stream = null;
        this.source = source;
        this.codec = codec;
    }

    /** Writes the XML declaration, with standalone="yes". */
    public void startDocument() {
        startDocument(true);
    }

    public void startDocument(boolean standalone) {
        builder.append("<?xml version=\"1.0\" encoding=\"").append(codec == CharsetCodec.unicode() ? "UTF-16" : "UTF-8")
                .append(standalone ? "\" standalone=\"yes\"?>" : "\"?>");
        if (indent) {
            builder.append('\n');
        }
    }

    /** Ends every element still open and sends the text on. */
    public void endDocument() {
        while (!open.isEmpty()) {
            endElement();
        }
        flush();
    }

    public void startElement(String prefix, String name) {
        closeTag();
        if (indent) {
            newLine(this.depth + open.size());
        }
        String qualified = prefix == null || prefix.isEmpty() ? name : prefix + ":" + name;
        builder.append('<').append(qualified);
        open.add(qualified);
        tagOpen = true;
    }

    public void endElement() {
        String name = open.remove(open.size() - 1);
        if (tagOpen) {
            builder.append("/>");
            tagOpen = false;
        } else {
            builder.append("</").append(name).append('>');
        }
    }

    /** An element holding only text; a null value gives an empty element. */
    public void element(String name, String value) {
        element(null, name, value);
    }

    public void element(String prefix, String name, String value) {
        startElement(prefix, name);
        if (value != null && !value.isEmpty()) {
            text(value);
        }
        endElement();
    }

    public void emptyElement(String name) {
        startElement(null, name);
        endElement();
    }

    public void attribute(String name, String value) {
        builder.append(' ').append(name).append("=\"");
        escape(value == null ? "" : value, true);
        builder.append('"');
    }

    public void attribute(String prefix, String name, String value) {
        attribute(prefix == null || prefix.isEmpty() ? name : prefix + ":" + name, value);
    }

    public void text(String text) {
        closeTag();
        escape(text == null ? "" : text, false);
    }

    /** Writes markup as it is. */
    public void writeRaw(String markup) {
        closeTag();
        builder.append(markup);
    }

    public void flush() {
        if (stream == null && source == null || builder.length() == 0) {
            return;
        }
        byte[] bytes = codec.encode(builder.toString());
        builder.setLength(0);
        if (stream != null) {
            try {
                stream.write(bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new SheetStateException(e, e.getMessage());
            }
        } else {
            source.write(bytes, 0, bytes.length);
        }
    }

    public void close() {
        flush();
    }

    private void closeTag() {
        if (tagOpen) {
            builder.append('>');
            tagOpen = false;
        }
    }

    private void newLine(int depth) {
        if (builder.length() > 0) {
            builder.append('\n');
        }
        for (int i = 0; i < depth; i++) {
            builder.append("  ");
        }
    }

    private void escape(String text, boolean attribute) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    builder.append("&amp;");
                    break;
                case '<':
                    builder.append("&lt;");
                    break;
                case '>':
                    builder.append("&gt;");
                    break;
                case '"':
                    builder.append(attribute ? "&quot;" : "\"");
                    break;
                case '\n':
                    builder.append(attribute ? "&#xA;" : "\n");
                    break;
                case '\r':
                    builder.append("&#xD;");
                    break;
                case '\t':
                    builder.append(attribute ? "&#x9;" : "\t");
                    break;
                default:
                    if (c < 0x20) {
                        // Characters XML can't hold are written as OOXML's escape, such as _x0001_.
                        builder.append(String.format("_x%04X_", (int) c));
                    } else {
                        builder.append(c);
                    }
                    break;
            }
        }
    }

    /** Writes into the archive's current entry. */
    public XmlWriter(app.archive.ZipWriter archive, CharsetCodec codec) {
        this(archive.target, codec);
    }

    /** Ends every element still open. */
    public void closeGroup() {
        while (!open.isEmpty()) {
            endElement();
        }
    }

    /** Sends the remaining text on. */
    public void closeAll() {
        flush();
    }

    /** An attribute of the open start tag. */
    public void writePair(String name, String value) {
        attribute(name, value);
    }

    /** Writes text that is already fit for XML, as it is. */
    public void writeText(String text) {
        writeRaw(text);
    }

    /** Ends a start tag still open for attributes. */
    public void closeStartTag() {
        closeTag();
    }
}
