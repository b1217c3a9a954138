package app.shape;

/**
 * A spinner form control (object type 16): its linked cell, state and caption, which a copy of
 * the shape takes over.
 */
public final class SpinnerShape extends SheetShape {
    public byte[] linkedCell;
    public boolean checked;
    public int flags;
    public int style;
    public int state;
    public int group;
    public String caption;

    public SpinnerShape(ShapeList shapes) {
        super(shapes, 16, shapes);
    }
}
