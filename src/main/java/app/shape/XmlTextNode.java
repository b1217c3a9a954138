package app.shape;

/**
 * A text node of a loaded XML tree (GroupShape): character data between the tags.
 */
public final class XmlTextNode extends Node2 {
    public XmlTextNode(Node2 parent, String text) {
        super(parent, Node2.TEXT_NODE);
        this.value = text;
    }

    @Override
    public String getTextContent() {
        return this.value;
    }

    @Override
    public void writeTo(XmlWriter writer) {
        writer.text(this.value);
    }
}
