package app.shape;

/** A dialog frame (drawing object kind 15). */
public final class DialogShape extends SheetShape {
    public DialogShape(ShapeList shapes) {
        super(shapes, 15, shapes);
    }
}
