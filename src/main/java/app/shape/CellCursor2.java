/*
 * Sets up a range cursor over one worksheet's cell data. The constructor copies two values from
 * the limit checker's context and caches the sheet's table model, its row set and its current row
 * sequence. It then builds a visitor, a reader and a base cell at offset 0, and probes the first
 * row of the sequence to record how many cells it has. getPosition hands out either that base cell
 * or the current one.
 */
package app.shape;

public final class CellCursor2 implements RangeCursor
{
  public boolean useBaseCell;
  public int startRow, startCol, spanCount;
  public final int sheetIndex;
  public final short styleIndex;
  public Worksheet4 tableModel;
  public RowSet pageModel;
  public ItemSequence rowSequence, formatSequence;
  public Cell7 baseCell, currentCell;
  public Attributes rangeIndex;
  public CellVisitor cursorState;
  public TableRow secondaryReader, matchReader, currentReader;
  public Cursor3 rowCursor, endCursor;
  public int matchCount, colIndex, orig_col_index;

  public CellCursor2(Worksheet2 sheetObj, Flushable fb, LimitChecker ec) {
    this.sheetIndex = ec.context.shortMask;
    this.styleIndex = ec.context.shortLimit;
    this.startRow = -1;
    this.startCol = -1;

    this.tableModel = sheetObj.cellData;
    this.pageModel = this.tableModel.sheetData;
    this.rowSequence = this.tableModel.currentRow;
    this.cursorState = new CellVisitor();

    this.secondaryReader = new TableRow(this.tableModel, this.pageModel, cursorState, false);

    Attributes pf = cursorState.state;
    this.rangeIndex = new Attributes();
    rangeIndex.attach(0, this.tableModel);

    this.baseCell =
        new Cell7(this.secondaryReader, 0, this.cursorState.cell, false);
    this.rowCursor = this.rowSequence.iterate(-1, -1, false);
    int rowIndexA = this.rowCursor.next();
    // A negative index from next() means the sequence has no row. matchCount is then -1, so an
    // empty sequence can be told apart from a row with zero cells.
    if (rowIndexA > -1) {
      this.matchReader = this.pageModel.getRow(rowIndexA);
      this.matchCount = this.matchReader.getCellCount();
    } else {
      this.matchCount = -1;
    }
  }

  @Override
  public final Cell7 getPosition() {
    // The choice rests only on the public useBaseCell flag. This class never assigns currentCell,
    // so it stays null until outside code sets it.
    return useBaseCell ? baseCell : currentCell;
  }

  @Override
  public final CellValue2 getValueRecord() {
    throw null;
  }

  @Override
  public final ItemSequence getFormat() {
    throw null;
  }
}
