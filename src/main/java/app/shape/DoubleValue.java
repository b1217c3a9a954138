/*
 * Holds a fixed real number that always reports itself as defined.
 */
package app.shape;

/**
 * A defined real number.
 */
public final class DoubleValue implements RealNumber {
    public final double value;

    public DoubleValue(double value) {
        this.value = value;
    }

    @Override
    public boolean isUndefined() {
        return false;
    }
}
