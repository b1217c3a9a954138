package app.shape;

/** The space between a shape's edges and its text, in points: left, top, right and bottom. */
public final class TextInsets {
    public double left;
    public double top;
    public double right;
    public double bottom;
}
