package app.shape;

/**
 * A function of one variable that a root search works on: its value and slope at x, and whether
 * it is monotonic or cut off between two points.
 */
public abstract class Curve {
    public abstract boolean isMonotonic(double from, double to);

    public abstract double derivative(double x);

    public abstract boolean isClipped(double from, double to);

    public abstract double evaluate(double x);
}
