package calc;

import app.shape.CriteriaMatcher;
import app.shape.NumberValue;
import app.shape.Selectable;

/**
 * Criteria accumulator for PRODUCT (SUBTOTAL and AGGREGATE function 6, DPRODUCT): multiplies the
 * matched numbers; a blank result counts as zero. With nothing matched, the result is 0.
 */
public final class SingleAccumulator extends CriteriaMatcher {
    public double product;
    public boolean hasValue;

    public SingleAccumulator(boolean includeErrors) {
        super(false, false, includeErrors);
        this.product = 1.0;
        this.hasValue = false;
    }

    @Override
    public final Selectable fromNumber(double number) {
        this.hasValue = true;
        this.product *= number;
        return null;
    }

    /** A run of count cells that all hold number. */
    @Override
    public final Selectable fromNumberAt(double number, int count) {
        this.hasValue = true;
        this.product *= count > 1 ? Math.pow(number, count) : number;
        return null;
    }

    @Override
    public final Selectable fromIndex(int blanks) {
        return blanks > 0 ? blankResult() : null;
    }

    /** Once the product is 0, no further number changes it. */
    @Override
    public final boolean isTrueResult() {
        return this.hasValue && this.product == 0.0;
    }

    @Override
    public final Selectable blankResult() {
        this.hasValue = true;
        this.product = 0.0;
        return null;
    }

    @Override
    public final Selectable newLeaf() {
        return this.hasValue ? new NumberValue(this.product) : NumberValue.ZERO;
    }
}
