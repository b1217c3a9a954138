package app.shape;

/** A scroll bar: its value, range, step and page (drawing object kind 17). */
public final class FrameRecord extends SheetShape {
    public int value;
    public int min;
    public int max;
    public int increment;
    public int page;
    public boolean horizontal;
    /** Width of the control in pixels. */
    public int dx;

    public FrameRecord(ShapeList shapes) {
        super(shapes, 17, shapes);
    }
}
