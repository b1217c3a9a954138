/*
 * Accumulates a discounted sum: the value at 1-based position p adds value / base^p, and zeros and
 * blanks move the position forward without adding anything. For example, with argument 0.1 (base
 * 1.1), the values 110 and 121 give 110/1.1 + 121/1.21 = 100 + 100 = 200.
 */
package app.shape;

public final class SeriesAccumulator extends CriteriaMatcher
{
    public int count;
    public double sum;
    /**
     * The argument plus one.
     */
    public final double base;

    public SeriesAccumulator(double argument, boolean strict) {
        super(strict, false, false);
        this.base = argument + 1.0;
    }

    @Override
    public final Selectable fromNumber(double d) {
        ++this.count;
        if (d != 0.0) {
            // Zero contributes nothing, so the pow call is skipped but the position still
            // advances.
            this.sum += d / Math.pow(this.base, this.count);
        }
        return null;
    }

    @Override
    public final Selectable fromNumberAt(double value, int count) {
        if (value != 0.0) {
            // A run of count equal values is added one position at a time, with each copy
            // discounted by its own power of base.
            if (count > 1) {
                do {
                    ++this.count;
                    this.sum += value / Math.pow(this.base, this.count);
                } while (--count != 0);
            } else {
                ++this.count;
                this.sum += value / Math.pow(this.base, this.count);
            }
        } else {
            // A run of zeros only advances the position by count.
            this.count += count;
        }
        return null;
    }

    @Override
    public final Selectable fromIndex(int count) {
        // Skipped entries advance the position without adding to the sum.
        this.count += count;
        return null;
    }

    @Override
    public final boolean isTrueResult() {
        return false;
    }

    @Override
    public final Selectable blankResult() {
        // A blank takes up a position just as a zero does.
        ++this.count;
        return null;
    }

    @Override
    public final Selectable newLeaf() {
        // Result is the running sum at the time of the call, so it should be requested after all
        // values have been fed in.
        return new NumberValue(this.sum);
    }
}
