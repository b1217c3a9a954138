/*
 * Folds each matched number into a running minimum, with blanks and index-only matches counting as
 * zero. Every call returns FALSE, and newLeaf yields the minimum, or ZERO when nothing was seen.
 */
package app.shape;

/**
 * Criteria accumulator that keeps the smallest matched number; blank results count as zero.
 */
public final class MinAccumulator extends CriteriaMatcher {
    public double minimum;
    public boolean hasValue;

    public MinAccumulator(boolean regex, boolean includeErrors) {
        super(regex, false, includeErrors);
        minimum = 0.0;
        hasValue = false;
    }

    @Override
    public final Selectable fromNumber(double number) {
        // The first number sets the minimum outright instead of being compared with the initial
        // 0.0.
        if (hasValue) {
            if (number < minimum) minimum = number;
        } else {
            hasValue = true;
            minimum = number;
        }
        return BoolValue.FALSE;
    }

    @Override
    public final Selectable fromNumberAt(double number, int index) {
        return fromNumber(number);
    }

    @Override
    public final Selectable fromIndex(int index) {
        return blankResult();
    }

    @Override
    public final boolean isTrueResult() {
        // This holds once a value at or below zero has been seen; after 5, 3 and a blank the
        // minimum is 0, so it is true.
        return hasValue && minimum <= 0.0;
    }

    @Override
    public final Selectable blankResult() {
        if (hasValue) {
            if (minimum > 0.0) minimum = 0.0;
        } else {
            hasValue = true;
            minimum = 0.0;
        }
        return BoolValue.FALSE;
    }

    @Override
    public final Selectable newLeaf() {
        return hasValue ? new NumberValue(minimum) : NumberValue.ZERO;
    }
}
