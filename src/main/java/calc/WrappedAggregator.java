package calc;

import app.shape.NodeRewriter;
import app.shape.Selectable;
import app.shape.Traversal;

/**
 * Hands the cells of a dynamic argument's range (one whose value is only known at evaluation,
 * FormulaFunctions' aggregate walk) on to an aggregator. Mode 1: each cell is resolved first, so
 * the aggregator sees the cell's value, not a reference to it. Other modes pass cells unchanged.
 */
public final class WrappedAggregator implements NodeRewriter {
    public final int mode;
    public final NodeRewriter inner;

    public WrappedAggregator(int mode, NodeRewriter inner) {
        this.mode = mode;
        this.inner = inner;
    }

    private Selectable prepare(Selectable cell, Traversal traversal) {
        return (this.mode == 1 && cell != null) ? cell.resolve(traversal) : cell;
    }

    @Override
    public Selectable splitNode(Traversal traversal, Selectable cell, boolean strict) {
        return this.inner.splitNode(traversal, prepare(cell, traversal), strict);
    }

    @Override
    public Selectable rebalance(Selectable cell, Traversal traversal, boolean strict, int count) {
        return this.inner.rebalance(prepare(cell, traversal), traversal, strict, count);
    }

    @Override
    public Selectable newLeaf() {
        return this.inner.newLeaf();
    }

    @Override
    public boolean isFull(Selectable cell, boolean strict) {
        return this.inner.isFull(cell, strict);
    }
}
