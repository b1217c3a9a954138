package app.shape;

/**
 * A check box form control (object type 11). A sheet also lists it in its page layout.
 */
public final class OleShape extends SheetShape {
    /** The control's settings, shared with a copy of the shape. */
    public Object settings;

    public OleShape(ShapeList shapes) {
        super(shapes, 11, shapes);
    }
}
