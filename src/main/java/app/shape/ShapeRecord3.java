/*
 * Container node carrying placement floats, a flag word and a visibility switch; hasFlag is true
 * when any bit of the mask is set in flags8.
 */
package app.shape;

public final class ShapeRecord3 extends ContainerNode {

    public float offsetX, offsetY;
    public float scale;
    public float top, left, right, bottom;
    public float rotation;
    public int flags8;
    public boolean visible = false;

    public ShapeRecord3(int len, CellRecord record, Workbook2 book) {
        super(len, record, book);
    }

    @Override
    public final void copyNodeFrom(ContainerNode other, SheetMapper map) {
        // Only flags8 and visible are copied here, before the base copy; other must be a
        // ShapeRecord3 or the cast throws.
        flags8 = ((ShapeRecord3)other).flags8;
        visible = ((ShapeRecord3)other).visible;
        super.copyNodeFrom(other, map);
    }

    public final boolean hasFlag(int mask) {
        return (mask & flags8) != 0;
    }
}
