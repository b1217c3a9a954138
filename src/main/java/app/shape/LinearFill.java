package app.shape;

/**
 * The linear part of a gradient: its angle in 60000ths of a degree and whether the gradient turns
 * with the shape (scaled).
 */
public final class LinearFill {
    public int angle;
    public boolean rotatesWithShape;
}
