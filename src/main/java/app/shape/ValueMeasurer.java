package app.shape;

/**
 * Turns a stored column width (Cell6.value, IntervalSeries.defaultValue) into the integer unit a
 * width table sums.
 */
public interface ValueMeasurer {
    int measure(double value);
}
