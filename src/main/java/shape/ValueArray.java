package shape;

import app.shape.Chainable;
import app.shape.PairCombiner;
import app.shape.RangeView;
import app.shape.Selectable;
import app.shape.Traversal;
import calc.CellGrid;

/**
 * Walks two ranges together for an aggregator that reads cell pairs (PROB's values and
 * probabilities, CommentShape.pairedComparison): each step puts the first range's cell in
 * values[0] and the second range's cell in values[1], the array the aggregator (SumFunction) was
 * given; the step's value is the pair as a one-row array (getAt(0), getAt(1)), as the aggregator
 * reads a repeated pair.
 */
public final class ValueArray implements PairCombiner {
    public final Selectable[] values;

    public ValueArray(Selectable[] values) {
        this.values = values;
    }

    /** The current pair as a one-row, two-column array value. */
    private Selectable pair() {
        return new RangeView(new CellGrid(new Selectable[][] {{this.values[0], this.values[1]}}));
    }

    /** Stores the first range's cell; the pair is never settled by it alone. */
    @Override
    public boolean contains(Selectable range) {
        this.values[0] = range;
        return false;
    }

    @Override
    public boolean overlaps(Selectable range) {
        this.values[1] = range;
        return false;
    }

    @Override
    public Selectable getAnchor() {
        return pair();
    }

    @Override
    public Selectable getRange(boolean include) {
        return pair();
    }

    @Override
    public Selectable getLast() {
        return null;
    }

    /** Its values are the cells as read, never expressions to evaluate again. */
    @Override
    public boolean isEmpty2() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int getCount() {
        return 15;
    }

    @Override
    public void reset() {
    }

    /** The same array: the aggregator reads the pairs from it. */
    @Override
    public Chainable copyWith(Traversal traversal) {
        return this;
    }

    @Override
    public void attach(Traversal traversal) {
    }
}
