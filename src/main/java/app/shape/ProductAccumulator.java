/*
 * Collects positive numbers for a geometric mean, counting them and multiplying them into a
 * running product, and returns #NUM for any value at or below zero, for blanks and indexes, or
 * when nothing was collected.
 */
package app.shape;

public final class ProductAccumulator extends CriteriaMatcher {
    public int count = 0;
    public double product = 1.0;

    public ProductAccumulator() { super(false, false, false); }

    @Override
    public final Selectable fromNumber(double arg) {
        // Zero and negatives are rejected, since a geometric mean is defined only for positive
        // values.
        if (arg <= 0.0) return ErrorValue.NUM;
        this.count++;
        this.product *= arg;
        return null;
    }

    @Override
    public final Selectable fromNumberAt(double arg, int idx) {
        if (arg <= 0.0) return ErrorValue.NUM;
        // Counts the value idx times, e.g. arg 2 with idx 3 adds 3 to count and multiplies the
        // product by 8.
        this.count += idx;
        if (idx > 1)
            this.product = this.product * Math.pow(arg, idx);
        else
            this.product *= arg;
        return null;
    }

    @Override
    public final Selectable blankResult() { return ErrorValue.NUM; }

    @Override
    public final boolean isTrueResult() { return false; }

    @Override
    public final Selectable fromIndex(int idx) { return ErrorValue.NUM; }

    /**
     * Example: values 2 and 8 give product 16 and count 2, so the result is 4; with no values
     * count stays 0 and #NUM is returned.
     */
    @Override
    public final Selectable newLeaf() {
        // Geometric mean of the collected values
        return this.count < 1 ? ErrorValue.NUM : new NumberValue(Math.pow(this.product, 1.0 / this.count));
    }
}
