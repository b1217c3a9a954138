package calc;

import app.shape.Chainable;
import app.shape.FormulaToken2;
import app.shape.MatchBuilder;
import app.shape.NumberValue;
import app.shape.Selectable;
import app.shape.Traversal;

/**
 * Multiplies the cells that SUMPRODUCT's ranges offer at one position (through GroupNode or
 * BoundsGroup): the value is the product of the numbers, 0 when some cell holds no number, or the
 * first error offered, which settles the position. count is one past the last range that gave an
 * error, so a caller can rescan ranges 0 to count - 1 for the first embedded error.
 */
public final class ErrorSink implements MatchBuilder {
    public final Traversal traversal;
    public int count;
    public double product;
    public boolean zero;
    public Selectable error;

    public ErrorSink(Traversal traversal) {
        this.traversal = traversal;
        begin();
    }

    @Override
    public void begin() {
        this.product = 1.0;
        this.zero = false;
        this.error = null;
    }

    @Override
    public boolean offer(int index, Selectable value) {
        Selectable cell = value.resolve(this.traversal);
        if (cell.isError()) {
            this.error = cell;
            if (index + 1 > this.count) {
                this.count = index + 1;
            }
            return true;
        }
        if (cell.isNumber()) {
            this.product *= ((NumberValue) cell).value;
        } else {
            this.zero = true;
        }
        return false;
    }

    @Override
    public Selectable finishMatch() {
        return this.error;
    }

    @Override
    public Selectable noMatch() {
        return this.zero ? NumberValue.ZERO : new NumberValue(this.product);
    }

    /** Its values are plain numbers or errors, never expressions that depend on the position. */
    @Override
    public Selectable fallback(boolean aware) {
        return this.error != null ? this.error : noMatch();
    }

    @Override
    public boolean hasMatch() {
        return false;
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
        return traversal == null ? this : new ErrorSink(traversal);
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
