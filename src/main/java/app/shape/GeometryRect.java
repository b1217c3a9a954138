package app.shape;

/** A group child's anchor rectangle in the group's coordinates: left, top, width, height. */
public final class GeometryRect {
    public int left;
    public int top;
    public int width;
    public int height;
}
