package app.shape;

/**
 * Criteria accumulator for the variance functions: VAR and VARA (sample), VARP and VARPA
 * (population). The A forms count blanks as zeros. Kept as count, mean and the sum of squared
 * deviations, updated one value (or a run of equal values) at a time.
 */
public final class VarianceAccumulator extends CriteriaMatcher {
    public final boolean population;
    public long count;
    public double mean;
    public double squares;

    public VarianceAccumulator(boolean population, boolean emptyMatches, boolean errorsMatch) {
        super(emptyMatches, false, errorsMatch);
        this.population = population;
    }

    /** Adds the value weight times (Chan's combination of the running and the new group). */
    private void add(double value, long weight) {
        long total = count + weight;
        double delta = value - mean;
        mean += delta * weight / total;
        squares += delta * delta * count * weight / total;
        count = total;
    }

    @Override
    public final Selectable fromNumber(double number) {
        add(number, 1);
        return null;
    }

    @Override
    public final Selectable fromNumberAt(double number, int weight) {
        if (weight > 0)
            add(number, weight);
        return null;
    }

    @Override
    public final Selectable fromIndex(int blanks) {
        if (blanks > 0)
            add(0.0, blanks);
        return null;
    }

    @Override
    public final boolean isTrueResult() {
        return false;
    }

    @Override
    public final Selectable blankResult() {
        add(0.0, 1);
        return null;
    }

    @Override
    public final Selectable newLeaf() {
        long divisor = population ? count : count - 1;
        return divisor < 1 ? ErrorValue.DIV0 : new NumberValue(squares / divisor);
    }
}
