package app.shape;

/**
 * An option button form control (object type 12).
 */
public final class NoteShape extends SheetShape {
    /** The control's data, shared with a copy of the shape. */
    public Object noteData;

    public NoteShape(ShapeList shapes) {
        super(shapes, 12, shapes);
    }
}
