/*
 * Accumulates the sums of x, y, xy, x squared and y squared over pairs given one at a time or with
 * an integer weight. createPlaceholder turns the sums into the correlation coefficient.
 */
package app.shape;

public final class RegressionSums implements GeometryFactory {

    public double sumX = 0.0D;
    public double sumY = 0.0D;
    public double sumXY = 0.0D;
    public double sumX2 = 0.0D;
    public double sumY2 = 0.0D;
    public int count = 0;

    @Override
    public final Selectable createPoint(double x, double y) {
        ++this.count;
        this.sumX += x;
        this.sumY += y;
        this.sumXY += x * y;
        this.sumX2 += x * x;
        this.sumY2 += y * y;
        // Only the sums change; no point object is kept or returned.
        return null;
    }

    @Override
    public final Selectable createArcPoint(double x, double y, int weight) {
        // A weight of w counts the pair w times, the same as w calls to createPoint.
        this.count += weight;
        this.sumX += x * (double)weight;
        this.sumXY += x * (double)weight * y;
        this.sumX2 += x * (double)weight * x;
        this.sumY += y * (double)weight;
        this.sumY2 += y * (double)weight * y;
        return null;
    }

    @Override
    public final Selectable createBlank() {
        return ErrorValue.DIV0;
    }

    // Correlation coefficient of the accumulated pairs
    @Override
    public final Selectable createPlaceholder() {
        double n = (double)this.count;
        double varianceX = n * this.sumX2 - this.sumX * this.sumX;
        double varianceY = n * this.sumY2 - this.sumY * this.sumY;
        // Zero spread, including no pairs at all, gives DIV0. Pairs (1,2) (2,4) (3,6) give
        // varianceX 6, varianceY 24 and numerator 12, so the result is 12 / sqrt(144) = 1.
        return !(varianceX * varianceY != 0.0D) ? ErrorValue.DIV0 : new NumberValue((n * this.sumXY - this.sumX * this.sumY) / Math.sqrt(varianceX * varianceY));
    }

}
