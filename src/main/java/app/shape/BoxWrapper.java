/*
 * A final SheetShape built from one ShapeList, passed twice, with 4.
 */
package app.shape;

public final class BoxWrapper extends SheetShape {
    public BoxWrapper(ShapeList sl) {
        super(sl, 4, sl);
    }
}
