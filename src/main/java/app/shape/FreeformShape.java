package app.shape;

/**
 * A label form control (object type 14).
 */
public final class FreeformShape extends SheetShape {

    public FreeformShape(ShapeList shapes) {
        super(shapes, 14, shapes);
    }
}
