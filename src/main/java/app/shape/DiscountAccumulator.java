package app.shape;

/**
 * NPV's accumulator: the k-th value counted (k from 1) adds value / (1 + rate)^k. Numbers always
 * count. Booleans and text given directly count (TRUE 1, FALSE 0, text read as a number, else
 * #VALUE!); in a referenced range they are passed over, unless compat (the sheet's transition
 * evaluation, Worksheet4.isCompatMode) is on: then a range's boolean counts 1 or 0 and its text 0,
 * as in arithmetic under that option. Empty cells are passed over and errors end the sum.
 */
public final class DiscountAccumulator implements NodeRewriter {
    public final double rate;
    public final boolean compat;
    public double sum;
    /** The number of values counted so far (the period of the last one). */
    public int period;

    public DiscountAccumulator(double rate, boolean compat) {
        this.rate = rate;
        this.compat = compat;
    }

    /** Adds value for each of the next count periods. */
    private void add(double value, int count) {
        for (int i = 0; i < count; i++) {
            this.period++;
            this.sum += value / Math.pow(1.0 + this.rate, this.period);
        }
    }

    @Override
    public Selectable splitNode(Traversal traversal, Selectable node, boolean fromRange) {
        return rebalance(node, traversal, fromRange, 1);
    }

    @Override
    public Selectable rebalance(Selectable node, Traversal traversal, boolean fromRange, int count) {
        Selectable resolved = node.resolve(traversal);
        switch (resolved.getType()) {
            case 1:
                add(((NumberValue) resolved).value, count);
                return null;
            case 3:
                if (fromRange && !this.compat) {
                    return BoolValue.FALSE;
                }
                add(((BoolValue) resolved).value() ? 1.0 : 0.0, count);
                return null;
            case 4:
                return resolved;
            case 5:
                return BoolValue.FALSE;
            default:
                if (fromRange) {
                    if (!this.compat) {
                        return BoolValue.FALSE;
                    }
                    add(0.0, count);
                    return null;
                }
                NumberValue converted = resolved.copyFor(7, traversal);
                if (converted == null) {
                    return ErrorValue.VALUE;
                }
                add(converted.value, count);
                return null;
        }
    }

    @Override
    public Selectable newLeaf() {
        return new NumberValue(this.sum);
    }

    @Override
    public boolean isFull(Selectable value, boolean fromRange) {
        return false;
    }
}
