package app.shape;

import java.util.ArrayList;

/**
 * An element of a loaded XML tree (GroupShape): its name, its attributes (prefix, name, value
 * triples in document order) and its child nodes.
 */
public final class ElementNode extends Node2 {
    public final ArrayList<String[]> attributes = new ArrayList<>();

    public ElementNode(Node2 parent, String prefix, String localName) {
        super(parent, 1);
        this.prefix = prefix;
        this.localName = localName;
        this.qualifiedName = prefix == null || prefix.isEmpty() ? localName : prefix + ":" + localName;
        this.name = this.qualifiedName;
    }

    @Override
    public void writeTo(XmlWriter writer) {
        writer.startElement(this.prefix, this.localName);
        for (String[] attribute : this.attributes) {
            writer.attribute(attribute[0], attribute[1], attribute[2]);
        }
        Node2 child = firstChild();
        while (child != null) {
            child.writeTo(writer);
            child = child.nextSibling();
        }
        writer.endElement();
    }

    /** The qualified name as it was read (HtmlTagParser switches on it). */
    public String name;

    /** The value of the attribute with this qualified name, or null when it is absent. */
    public String getAttribute(String name) {
        for (String[] attribute : this.attributes) {
            String qualified = attribute[0] == null || attribute[0].isEmpty() ? attribute[1] : attribute[0] + ":" + attribute[1];
            if (qualified.equals(name)) {
                return attribute[2];
            }
        }
        return null;
    }
}
