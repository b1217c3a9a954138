package app.shape;

/**
 * A scale factor for stored widths: a width is kept as width * value, rounded to an integer (100
 * keeps two decimals), and read back by dividing by value.
 */
public final class Percent implements ValueMeasurer {
    public final double value;
    public final int kind;

    public Percent(double value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public int measure(double width) {
        return (int) Math.round(width * this.value);
    }
}
