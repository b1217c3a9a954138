package app.shape;

/**
 * Criteria accumulator for AND (isAnd) and OR: truth values and numbers count (non-zero is
 * true), blanks are passed over; with nothing to judge the result is #VALUE!.
 */
public final class AverageAggregator extends CriteriaMatcher {
    public final boolean isAnd;
    public boolean seen;
    public boolean result;

    public AverageAggregator(boolean isAnd) {
        super(false, false, false);
        this.isAnd = isAnd;
        this.result = isAnd;
    }

    @Override
    public final Selectable fromNumber(double number) {
        boolean truth = number != 0.0;
        seen = true;
        result = isAnd ? result && truth : result || truth;
        return null;
    }

    @Override
    public final Selectable fromNumberAt(double number, int weight) {
        return weight > 0 ? fromNumber(number) : null;
    }

    @Override
    public final Selectable fromIndex(int blanks) {
        return null;
    }

    @Override
    public final boolean isTrueResult() {
        // Once AND has met a false value, or OR a true one, nothing can change the result.
        return seen && result != isAnd;
    }

    @Override
    public final Selectable blankResult() {
        return null;
    }

    @Override
    public final Selectable newLeaf() {
        if (!seen)
            return ErrorValue.VALUE;
        return result ? BoolValue.TRUE : BoolValue.FALSE;
    }
}
