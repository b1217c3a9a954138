/*
 * A plain link record whose row and column start at -1 and whose parent starts as null.
 */
package app.shape;

public final class ChainLink {
    public CursorState operand;
    public Cursor3 parent;
    public int row;
    public int column;
    public boolean dirty;
    public Cell7 owner;
    public int index;

    public ChainLink() {
        this.parent = null;
        this.row = -1;
        this.column = -1;
    }
}
