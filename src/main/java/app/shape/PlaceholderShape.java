package app.shape;

/**
 * A drawing object of a type the sheet has no class for; it keeps the object's sub type.
 */
public final class PlaceholderShape extends SheetShape {
    public int subType;

    public PlaceholderShape(ShapeList shapes) {
        this(shapes, -1);
    }

    public PlaceholderShape(ShapeList shapes, int subType) {
        super(shapes, 30, shapes);
        this.subType = subType;
    }
}
