/*
 * Mutable row and column pair; the constructor starts both at 0.
 */
package app.shape;

public final class CellPosition2 {
    public int row;
    public int column;

    public CellPosition2()
    {
        super();
        this.row = 0;
        this.column = 0;
    }

}
