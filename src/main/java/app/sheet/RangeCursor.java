package app.sheet;

import app.shape.BoxedValue;
import app.shape.CellArea;
import app.shape.CellValue2;
import app.shape.Cursor3;
import app.shape.FormulaDecompiler;
import app.shape.ItemSequence;
import app.shape.Worksheet2;

/**
 * A cell cursor over the stored rows and cells of a sheet, either all of them or those inside one
 * area. Rows and cells the sheet does not store are skipped.
 */
public final class RangeCursor implements CellCursor {
    public final Worksheet2 sheet;
    public final int firstRow;
    public final int lastRow;
    public final int firstColumn;
    public final int lastColumn;
    private Cursor3 rows;
    private boolean started;
    private ItemSequence row;
    private Cursor3 cells;
    private CellValue2 cell;
    private final CellValue2 probe = new CellValue2();

    /** The formula of a formula cell, as text with a leading '='. */
    public static final class Formula {
        public final Worksheet2 sheet;
        public final BoxedValue value;

        public Formula(Worksheet2 sheet, BoxedValue value) {
            this.sheet = sheet;
            this.value = value;
        }

        public String toText() {
            return "=" + new FormulaDecompiler(sheet.workbook).decodeFormula(false, value.row, value.column, value.tokens);
        }
    }

    /** All stored cells of the sheet. */
    public RangeCursor(Worksheet2 sheet) {
        this(sheet, -1, -1, -1, -1);
    }

    /** The stored cells inside area. */
    public RangeCursor(Worksheet2 sheet, CellArea area) {
        this(sheet, area.startRow, area.endRow, area.startColumn, area.endColumn);
    }

    private RangeCursor(Worksheet2 sheet, int firstRow, int lastRow, int firstColumn, int lastColumn) {
        this.sheet = sheet;
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.firstColumn = firstColumn;
        this.lastColumn = lastColumn;
    }

    @Override
    public ItemSequence nextRow() {
        ItemSequence table = sheet.cellData.currentRow;
        if (!started) {
            started = true;
            rows = firstRow < 0 ? table.iterate(-1, -1, false) : table.openCursor(firstRow, lastRow, false);
        }
        cell = null;
        int position = rows == null ? -1 : rows.next();
        if (position < 0) {
            row = null;
            cells = null;
            return null;
        }
        row = table.getChildAt(position);
        cells = firstColumn < 0 ? row.iterate(-1, -1, false) : row.openCursor(firstColumn, lastColumn, false);
        return row;
    }

    @Override
    public CellValue2 nextCell() {
        int position = cells == null ? -1 : cells.next();
        cell = position < 0 ? null : row.readRange(position, 7, probe);
        return cell;
    }

    /** The current cell's formula, or null when it holds none. */
    @Override
    public Formula formula() {
        return cell == null || cell.valueType != 5 ? null : new Formula(sheet, (BoxedValue) cell.value);
    }
}
