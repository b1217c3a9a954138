package app.shape;

/**
 * One axis of a chart: category, value or series axis, primary or secondary.
 */
public final class ShapeGroup {
    public int type;
    public Chart parent;
    public boolean primary;

    public ShapeGroup(int type, Chart parent, boolean primary) {
        this.type = type;
        this.parent = parent;
        this.primary = primary;
    }
}
