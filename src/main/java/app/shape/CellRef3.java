/*
 * A mutable column and row pair; the constructor takes the column first.
 */
package app.shape;

public final class CellRef3
{
    public CellRef3(int column, int row)
    {
        this.column = column;
        this.row = row;
    }

    public int column;
    public int row;
}
