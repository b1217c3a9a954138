package app.shape;

import app.io.LineReader;
import java.util.ArrayList;

/**
 * Character reading for the HTML parser: the text reader, the character read last (current), the
 * name and the attributes (name-value pairs) of the tag being read.
 */
public abstract class BaseHtmlParser {
    public LineReader reader;
    public char current;
    public final StringBuilder tagName = new StringBuilder();
    public final ArrayList attrs = new ArrayList();

    /** Whether the text is used up: no character is left to read. */
    public final boolean atEnd() {
        return this.reader.peek() == -1;
    }

    /** The next character; '\uffff' once the text is used up. */
    public final char readChar() {
        return (char) this.reader.read();
    }

    /** HTML white space: space, tab, line feed, form feed and carriage return. */
    public static boolean isSpace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\f' || c == '\r';
    }

    /** Reads past white space and returns the first other character (or the last one read). */
    public final char readNonSpace() {
        char c = readChar();
        while (isSpace(c) && !atEnd()) {
            c = readChar();
        }
        return c;
    }
}
