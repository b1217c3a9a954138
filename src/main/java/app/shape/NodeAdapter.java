/*
 * A SheetShape whose parent is the given ShapeList, passed twice alongside the constant 3.
 */
package app.shape;

public final class NodeAdapter extends SheetShape {
    public NodeAdapter(ShapeList parent) {
        super(parent, 3, parent);
    }
}
