package app.shape;

/**
 * The path part of a path gradient: the path type and the focus rectangle (fillToRect) as insets
 * from the left, top, right and bottom edges in 100000ths of the shape's size.
 */
public final class PathFill {
    public int type;
    public int left;
    public int top;
    public int right;
    public int bottom;

    /** Same type and same focus rectangle. */
    public final boolean matches(PathFill other) {
        return other != null && this.type == other.type && this.left == other.left && this.top == other.top
                && this.right == other.right && this.bottom == other.bottom;
    }
}
