package app.shape;

/** A rectangle (drawing object kind 2). */
public final class RectangleShape extends SheetShape {
    public RectangleShape(ShapeList shapes) {
        super(shapes, 2, shapes);
    }
}
