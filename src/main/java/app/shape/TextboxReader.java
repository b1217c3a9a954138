package app.shape;

import app.io.ByteSource;

/**
 * The reader of a VML text box document (GroupShape with a TextboxDetector): as XmlReader, but
 * the text inside a textbox element keeps its white space, which is part of the box's text.
 */
public final class TextboxReader extends XmlReader {
    public TextboxReader(String text) {
        super(text);
    }

    public TextboxReader(ByteSource source) {
        super(source);
    }

    @Override
    public boolean keepsText(Node2 parent) {
        for (Node2 node = parent; node != null; node = node.parent) {
            if ("textbox".equals(node.localName)) {
                return true;
            }
        }
        return false;
    }
}
