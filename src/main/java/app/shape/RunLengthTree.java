package app.shape;

/**
 * The span list of conditional-format and validation ranges and of formula caches. CellAreaList's
 * cutting methods treat it specially: no live entry is edited in place, each trimmed piece is
 * staged past size and taken in afterwards.
 */
public class RunLengthTree extends CellAreaList {
   public RunLengthTree(int n) {
      super(n);
   }

   public RunLengthTree(CellAreaList other) {
      super(other);
   }

   public final int add(CellArea range) {
      return addEntry(range);
   }

   /**
    * The index of the first span that covers the cell, or -1. Unlike findSpan, nothing is cut.
    */
   public final int indexOf(int row, int col) {
      for(int i = 0; i < this.size; i++) {
         if(this.rowStarts[i] <= row && this.colStarts[i] >= row
               && (this.packedEnds[i] >> 16) <= col && (this.packedEnds[i] & 0xFFFF) >= col) {
            return i;
         }
      }
      return -1;
   }
}
