package app.shape;

/**
 * Criteria accumulator that keeps the largest matched number; blank results count as zero (the
 * counterpart of MinAccumulator, for MAX and its forms).
 */
public final class MaxValueAccumulator extends CriteriaMatcher {
    public double maximum;
    public boolean hasValue;

    public MaxValueAccumulator(boolean regex, boolean includeErrors) {
        super(regex, false, includeErrors);
        maximum = 0.0;
        hasValue = false;
    }

    @Override
    public final Selectable fromNumber(double number) {
        if (hasValue) {
            if (number > maximum) maximum = number;
        } else {
            hasValue = true;
            maximum = number;
        }
        // The running maximum is read back through newLeaf.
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
        // True once something was seen and the maximum is zero or above: a blank changes nothing.
        return hasValue && maximum >= 0.0;
    }

    @Override
    public final Selectable blankResult() {
        if (hasValue) {
            // A blank counts as 0, so it lifts a negative maximum to 0.
            if (maximum < 0.0) maximum = 0.0;
        } else {
            hasValue = true;
            maximum = 0.0;
        }
        return BoolValue.FALSE;
    }

    @Override
    public final Selectable newLeaf() {
        return hasValue ? new NumberValue(maximum) : NumberValue.ZERO;
    }
}
