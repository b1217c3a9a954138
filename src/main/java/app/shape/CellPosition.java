/*
 * Holds a row and column index pair, both starting at zero.
 */
package app.shape;

public final class CellPosition {
   public int rowIndex;
   public int columnIndex;

   public CellPosition() {
      this.rowIndex = this.columnIndex = 0;
   }
}
