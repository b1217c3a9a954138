/*
 * Passes 31 and the list twice to SheetShape, and keeps a SlicerStyleHolder.
 */
package app.shape;

public final class WrappedStyle extends SheetShape
{
    public SlicerStyleHolder shapeStyle;

    public WrappedStyle(final ShapeList list, final SlicerStyleHolder shapeStyle) {
        super(list, 31, list);
        this.shapeStyle = shapeStyle;
    }
}
