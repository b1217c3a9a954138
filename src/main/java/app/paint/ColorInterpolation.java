package app.paint;

/**
 * How a two-colour gradient blends along its length: at each position (a float[] from 0 to 1)
 * the share of the end colour given by factors (a float[] of the same length).
 */
public final class ColorInterpolation {
    public Object factors;
    public Object positions;
}
