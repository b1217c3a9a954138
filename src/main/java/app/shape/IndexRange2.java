/*
 * A row number with a column span that defaults to 0 through 65535.
 */
package app.shape;

public final class IndexRange2 {
    public int rowNumber;
    public int firstCol = 0;
    public int lastCol = 65535;
    public IndexRange2(int rownum) {
        rowNumber = rownum;
    }
}
