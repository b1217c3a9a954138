package app.shape;

import java.util.ArrayList;

/** The elements GroupShape.findElements found, in document order. */
public final class ElementMatches {
    public final ArrayList<ElementNode> items = new ArrayList<>();

    public int count() {
        return items.size();
    }

    public ElementNode get(int index) {
        return items.get(index);
    }

    /** Adds every element below node whose qualified name is name, depth first. */
    void collect(Node2 node, String name) {
        for (Node2 child = node.firstChild(); child != null; child = child.nextSibling()) {
            if (child instanceof ElementNode && name.equals(((ElementNode) child).qualifiedName)) {
                items.add((ElementNode) child);
            }
            collect(child, name);
        }
    }
}
