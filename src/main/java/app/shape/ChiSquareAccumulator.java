package app.shape;

/**
 * CHITEST over (actual, expected) pairs: sums (actual - expected)^2 / expected and gives the
 * chi-square distribution's upper tail at that sum for the degrees of freedom it was made with.
 */
public final class ChiSquareAccumulator implements GeometryFactory {
    public final int degreesOfFreedom;
    public double statistic = 0.0;
    public boolean zeroExpected;

    public ChiSquareAccumulator(int degreesOfFreedom) {
        this.degreesOfFreedom = degreesOfFreedom;
    }

    @Override
    public final Selectable createPoint(double actual, double expected) {
        if (expected == 0.0) {
            return ErrorValue.DIV0;
        }
        double difference = actual - expected;
        this.statistic += difference * difference / expected;
        return null;
    }

    @Override
    public final Selectable createArcPoint(double actual, double expected, int count) {
        if (expected == 0.0) {
            return ErrorValue.DIV0;
        }
        double difference = actual - expected;
        this.statistic += difference * difference / expected * count;
        return null;
    }

    @Override
    public final Selectable createBlank() {
        return ErrorValue.DIV0;
    }

    /** The probability of a sum at least this large: 1 - P(df / 2, sum / 2). */
    @Override
    public final Selectable createPlaceholder() {
        if (this.degreesOfFreedom < 1) {
            return ErrorValue.NA;
        }
        double lower = android.support.v4.media.g_2.gammaRegularized(this.degreesOfFreedom / 2.0, this.statistic / 2.0);
        return android.support.v4.media.FormulaFunctions.numberOrError(1.0 - lower);
    }
}
