package app.shape;

/**
 * Nodes found under a root node (NodeCollector's base): the root searched, iterated as the found
 * nodes.
 */
public abstract class NodeSet implements Iterable {
    public final Node2 root;

    protected NodeSet(Node2 root) {
        this.root = root;
    }
}
