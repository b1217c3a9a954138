package app.shape;

/**
 * One laid-out cell as a LayoutSnapshot is taken from it: the cell's layout node, its width and
 * height, and its fill colour (frame).
 */
public final class LayoutSource {
    public CellLayoutNode layout;
    public float width;
    public float height;
    public Color2 frame;

    public LayoutSource(CellLayoutNode layout, float width, float height, Color2 frame) {
        this.layout = layout;
        this.width = width;
        this.height = height;
        this.frame = frame;
    }
}
