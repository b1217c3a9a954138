package calc;

import app.shape.Chainable;
import app.shape.PairCombiner;
import app.shape.FormulaToken2;
import app.shape.NumberValue;
import app.shape.Selectable;
import app.shape.Traversal;

/**
 * Pairs the cells of two same-shaped ranges for SUMPRODUCT: the value of a pair is the product of
 * two numbers, an error of either cell (the first range's first), or 0 when either cell holds no
 * number. count tells how many pair values were errors of the second range, so that a caller can
 * look for an error in the first range, which is reported in preference.
 */
public final class CellRowLimit implements PairCombiner {
    public final Traversal traversal;
    public int count;
    public Selectable first;
    public Selectable current;

    public CellRowLimit(Traversal traversal) {
        this.traversal = traversal;
        this.current = NumberValue.ZERO;
    }

    /** An error in the first cell settles the pair. */
    @Override
    public boolean contains(Selectable range) {
        this.first = range.resolve(this.traversal);
        if (this.first.isError()) {
            this.current = this.first;
            return true;
        }
        return false;
    }

    @Override
    public boolean overlaps(Selectable range) {
        Selectable second = range.resolve(this.traversal);
        if (second.isError()) {
            this.count++;
            this.current = second;
        } else if (this.first.isNumber() && second.isNumber()) {
            this.current = new NumberValue(((NumberValue) this.first).value * ((NumberValue) second).value);
        } else {
            this.current = NumberValue.ZERO;
        }
        return true;
    }

    @Override
    public Selectable getAnchor() {
        return this.current;
    }

    @Override
    public Selectable getRange(boolean include) {
        return this.current;
    }

    @Override
    public Selectable getLast() {
        return this.current;
    }

    /** Its values are plain values, never expressions to evaluate again. */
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

    @Override
    public Chainable copyWith(Traversal traversal) {
        return traversal == null ? this : new CellRowLimit(traversal);
    }

    @Override
    public void attach(Traversal traversal) {
        FormulaToken2 owner = this.traversal;
        if (traversal != owner) {
            owner.row = traversal.row;
            owner.column = traversal.column;
        }
    }
}
