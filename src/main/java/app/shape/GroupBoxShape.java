package app.shape;

/**
 * A group box form control (object type 19).
 */
public final class GroupBoxShape extends SheetShape {

    public GroupBoxShape(ShapeList shapes) {
        super(shapes, 19, shapes);
    }
}
