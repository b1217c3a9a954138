package output;

import app.shape.NodeRewriter;
import app.shape.Selectable;
import app.shape.Traversal;

/**
 * Scans a range only for an embedded error: the first error value met is returned, which stops
 * the walk; every other value is passed over. count tells how many cells were looked at, starting
 * from the value given.
 */
public final class SortedOutput implements NodeRewriter {
    public int count;

    public SortedOutput(int count) {
        this.count = count;
    }

    @Override
    public final Selectable splitNode(Traversal traversal, Selectable node, boolean strict) {
        this.count++;
        Selectable value = node.evaluate(traversal);
        return value.isError() ? value : null;
    }

    /** A run of cells that all hold value. */
    @Override
    public final Selectable rebalance(Selectable value, Traversal traversal, boolean strict, int cells) {
        this.count += cells;
        Selectable evaluated = value.evaluate(traversal);
        return evaluated.isError() ? evaluated : null;
    }

    /** No error was met. */
    @Override
    public final Selectable newLeaf() {
        return null;
    }

    /** A run of one value is settled by that value alone, so it need not be walked cell by cell. */
    @Override
    public final boolean isFull(Selectable value, boolean strict) {
        return false;
    }
}
