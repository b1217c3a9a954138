package app.shape;

/**
 * A scroll bar form control (object type 17): its value, range, step and page, and its linked
 * cell, state and caption, which a copy of the shape takes over.
 */
public final class CurveShape extends SheetShape {
    public int value;
    public int min;
    public int max;
    public int increment;
    public int page;
    public boolean horizontal;
    /** Width of the control in pixels. */
    public int dx;
    public byte[] linkedCell;
    public boolean checked;
    public int flags;
    public int style;
    public int state;
    public int group;
    public String caption;

    public CurveShape(ShapeList shapes) {
        super(shapes, 17, shapes);
    }
}
