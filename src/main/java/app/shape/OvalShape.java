package app.shape;

/** An oval (drawing object kind 3). */
public final class OvalShape extends SheetShape {
    public OvalShape(ShapeList shapes) {
        super(shapes, 3, shapes);
    }
}
