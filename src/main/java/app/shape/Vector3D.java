/*
 * Cell reference by row, column and sheet. sameAs is true only when all three fields match, and
 * the argument must be non-null.
 */
package app.shape;

public final class Vector3D {

    public int row;

    public final boolean sameAs(final Vector3D cellRef2) {
        boolean b = true;
        if (this.row != cellRef2.row) {
            b = false;
        } else if (this.column != cellRef2.column) {
            return false;
        } else if (this.sheet != cellRef2.sheet) {
            return false;
        }
        return b;
    }

    public int column;
    public int sheet;

}
