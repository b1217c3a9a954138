/*
 * Computes once, at class load, the gap between 1.0 and the next smaller double (2^-53, about
 * 1.11e-16) as EPSILON. TOLERANCE is twice that gap times ten, about 2.22e-15.
 */
package app.shape;

public final class MachineEpsilon {
    public static final double EPSILON = ((DoubleValue) compute()).value;
    public static final double TOLERANCE;

    static {
        NumericValue start = compute();
        TOLERANCE = ((DoubleValue) (!start.isUndefined() ? new DoubleValue(((DoubleValue) start).value * 2.0) : start)).value * 10.0;
    }

    // Distance between 1.0 and its neighbouring double value
    public static RealNumber compute() {
        if (!Double.isInfinite(1.0) && !Double.isNaN(1.0)) {
            long rawBits = Double.doubleToRawLongBits(1.0);
            // The zero and negative-bit branches handle other inputs; for 1.0 the last subtraction
            // is the one used.
            if (rawBits == 0L) {
                double difference = Double.longBitsToDouble(rawBits + 1L) - 1.0;
                return new DoubleValue(difference);
            }
            long previousBits = rawBits - 1L;
            if (rawBits < 0L) {
                double difference = Double.longBitsToDouble(previousBits) - 1.0;
                return new DoubleValue(difference);
            }
            double difference = 1.0 - Double.longBitsToDouble(previousBits);
            return new DoubleValue(difference);
        }
        return RealNumbers.undefined;
    }
}
