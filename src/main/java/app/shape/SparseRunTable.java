/*
 * Finds the stored run covering a cell by scanning parallel arrays of starts and 16-bit packed end
 * pairs.
 */
package app.shape;

public class SparseRunTable extends CellAreaList {
  @Override
  public final boolean isInterrupted() {
    return true;
  }

  public final int findRunIndex(int rowIndex, int colIndex) {
    int i;

    if (this.size < 1) return -1;

    for (i = 0; i < this.size; i++) {
      // The early -1 relies on entries being ordered by rowStarts.
      if (this.rowStarts[i] > rowIndex) return -1;

      if (this.colStarts[i] < rowIndex) continue;
      // The high half of packedEnds must not exceed colIndex, and the low half must not be below
      // it.
      if ((this.packedEnds[i] >> 16) > colIndex) continue;
      if ((this.packedEnds[i] & 0xFFFF) < colIndex) continue;

      return i;
    }

    return -1;
  }


  public SparseRunTable(int size) {
    super(size);
  }

  public SparseRunTable(SparseRunTable other) {
    super(other);
  }
}
