package app.shape;

/**
 * Plain holder of row and column bounds and a validity flag. Nothing here checks or fills them.
 */
public final class CellRange {
   public int firstRow;
   public int lastRow;
   public int firstCol;
   public int lastCol;
   public boolean valid;
}
