package app.sheet;

import app.shape.CellValue2;
import app.shape.ItemSequence;

/**
 * Walks a sheet's stored cells row by row: nextRow gives the next row (null past the last), then
 * nextCell gives that row's cells in column order (null past the row's last), and formula the
 * current cell's formula when it holds one.
 */
public interface CellCursor {
    ItemSequence nextRow();

    CellValue2 nextCell();

    RangeCursor.Formula formula();
}
