/*
 * A SheetShape that only passes 1 and its shape list to the base constructor.
 */
package app.shape;

public final class ShortRecord extends SheetShape {

    public ShortRecord(ShapeList shapes) {
        super(shapes, 1, shapes);
    }
}
