/*
 * Counts how many times one exact object, matched by reference, is visited: a match adds to count
 * and returns null, any other node yields BoolValue.FALSE, and newLeaf turns the total into a
 * number value.
 */
package app.shape;

public final class TargetCounter implements NodeRewriter {
    /** The count as a formula value, as newLeaf gives it. */
    public Selectable getResult() {
        return newLeaf();
    }

    public Comparable target;
    public int count;

    public TargetCounter() {}

    public TargetCounter(BoolValue.TrueValue comparable) {
        this.count = 0;
        this.target = comparable;
    }

    @Override
    public Selectable splitNode(Traversal features, Selectable node, boolean uILocale) {
        // Identity comparison, so an equal but distinct object is not counted.
        if (node != (Selectable) this.target) {
            return BoolValue.FALSE;
        }
        ++this.count;
        return null;
    }

    @Override
    public Selectable rebalance(Selectable node, Traversal feature, boolean uILocale, int limit) {
        if (node != (Selectable) this.target) {
            return BoolValue.FALSE;
        }
        // A match here adds limit instead of one.
        this.count += limit;
        return null;
    }

    @Override
    public boolean isFull(Selectable node, boolean uILocale) {
        return node != (Selectable) this.target;
    }

    @Override
    public Selectable newLeaf() {
        // Counts 0 and 1 reuse shared constants.
        if (this.count == 0) return NumberValue.ZERO;
        if (this.count == 1) return NumberValue.ONE;
        return new NumberValue(this.count);
    }
}
