package app.shape;

/**
 * Node operations for splitting, rebalancing, creating leaves and testing whether a node is full.
 */
public interface NodeRewriter {
    Selectable splitNode(Traversal arg1, Selectable arg2, boolean arg3);

    Selectable rebalance(Selectable arg1, Traversal arg2, boolean arg3, int arg4);

    Selectable newLeaf();

    boolean isFull(Selectable arg1, boolean arg2);

    /** The aggregate of the values taken so far; newLeaf's other name. */
    default Selectable result() {
        return newLeaf();
    }
}
