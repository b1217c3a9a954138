/*
 * Sums products of the values fed in, returning null for each one, and reports the total through
 * createPlaceholder; createBlank yields ErrorValue.VALUE.
 */
package app.shape;

public final class DotProductAccumulator implements GeometryFactory {
    public double sum = 0;

    @Override
    public final Selectable createPoint(double c, double d) {
        sum += c * d;
        return null;
    }

    @Override
    public final Selectable createArcPoint(double d, double c, int val) {
        sum += d * c * val;
        return null;
    }

    @Override
    public final Selectable createBlank() {
        return ErrorValue.VALUE;
    }

    @Override
    public final Selectable createPlaceholder() {
        return android.support.v4.media.FormulaFunctions.numberOrError(sum);
    }
}
