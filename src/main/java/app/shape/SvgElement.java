package app.shape;

import java.util.HashMap;

/**
 * A node of a parsed SVG document: its tag name, attributes (name to value), the CSS properties
 * of its style, and its children keyed by their position under it. A text node has no tag name
 * and holds its characters in text.
 */
public class SvgElement {
    public String tagName;
    public HashMap attributes;
    public HashMap children = new HashMap();
    public HashMap cssProperties = new HashMap();
    public SvgElement parent;
    public String text;
    /** Position of this node among its parent's children. */
    public int index;

    public SvgElement(String tagName, HashMap attributes, SvgElement parent) {
        this.tagName = tagName;
        this.attributes = attributes;
        this.parent = parent;
    }

    public SvgElement(HashMap attributes, SvgElement parent, int index) {
        this(null, attributes, parent, index);
    }

    public SvgElement(String tagName, HashMap attributes, SvgElement parent, int index) {
        this(tagName, attributes, parent);
        this.index = index;
    }

    /**
     * Moves the declarations of the style attribute into the attributes, where they override an
     * attribute of the same name.
     */
    public final void resolveStyle() {
        Object style = this.attributes.get("style");
        if (style instanceof String && !((String) style).isEmpty()) {
            StyleParser.parseStyle((String) style, this.attributes);
        }
    }

    /** A deep copy: own attribute and property maps, children copied under the copy. */
    public SvgElement copy() {
        SvgElement copy = new SvgElement(this.tagName, new HashMap(this.attributes), this.parent, this.index);
        copy.text = this.text;
        copy.cssProperties = new HashMap(this.cssProperties);
        for (Object key : this.children.keySet()) {
            SvgElement child = ((SvgElement) this.children.get(key)).copy();
            child.parent = copy;
            copy.children.put(key, child);
        }
        return copy;
    }
}
