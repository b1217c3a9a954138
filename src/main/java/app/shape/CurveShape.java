package app.shape;

/**
 * A scroll bar form control (object type 17): its linked cell, state and caption, which a copy of
 * the shape takes over.
 */
public final class CurveShape extends SheetShape {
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
