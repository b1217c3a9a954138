package app.pdf;

import java.util.ArrayList;

/**
 * A drawing node that holds child nodes. Adding a node makes this group its target; accept hands
 * the visitor to each child in the order they were added.
 */
public class Group extends DrawingNode {
    public final ArrayList children = new ArrayList();

    public void add(DrawingNode node) {
        node.target = this;
        this.children.add(node);
    }

    public int size() {
        return this.children.size();
    }

    public DrawingNode get(int index) {
        return (DrawingNode) this.children.get(index);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        for (int i = 0; i < this.children.size(); i++) {
            ((DrawingNode) this.children.get(i)).accept(visitor);
        }
    }
}
