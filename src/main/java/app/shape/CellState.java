/*
 * Per-cell flags and style data; numberFormat starts as a new ValueList2(0).
 */
package app.shape;

public final class CellState
{
    public boolean dirty;
    public boolean locked;
    public NamePair2 cellStyle;
    public ValueList2 numberFormat = new ValueList2(0);
}
