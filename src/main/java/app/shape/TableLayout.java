package app.shape;

import java.util.ArrayList;

/**
 * A page laid out as a table for a table slide: rows of TableCell (each row an ItemList whose
 * weight is the row height), the grid columns, the pictures on the page and the table's offset on
 * the slide.
 */
public final class TableLayout extends PageInfo {
    /** ItemList rows holding TableCell items. */
    public ArrayList rows = new ArrayList();
    /** GridColumn items, left to right. */
    public ArrayList columns = new ArrayList();
    /** ViewSetup items: the pictures placed on the page. */
    public ArrayList images = new ArrayList();
    public float offsetX;
    public float offsetY;

    /**
     * Lays the page's rows (top to bottom, as PageRenderer.fillPageInfo set them) of sheet out as
     * the slide table: one row per sheet row (weight its height in points), one grid column per
     * column of the sheet's used range (width in EMU), and per row a TableCell for each cell that
     * starts there: its shown text, style, fill colour (none: argb 0) and cell, a merged area
     * giving its spans (its other cells are left out; SlideExporter carries row spans down).
     * Pictures are not laid out (images stays empty), and the table sits at the page's top margin
     * (weaker reading: the page info holds no column range, so the used columns are taken).
     */
    public final void build(Worksheet2 sheet) {
        this.rows.clear();
        this.columns.clear();
        Worksheet4 cells = sheet.cellData;
        CellArea used = cells.getUsedRange();
        if (used == null) {
            return;
        }
        int firstRow = Math.max((int) this.top, used.startRow);
        int lastRow = Math.min((int) this.bottom, used.endRow);
        int firstColumn = used.startColumn;
        int lastColumn = used.endColumn;
        float pixelsPerPoint = app.pdf.TimeSource.getDpi() / 72.0f;
        for (int column = firstColumn; column <= lastColumn; column++) {
            this.columns.add(new GridColumn(Math.round(cells.getColumnWidthPixels(column) / pixelsPerPoint * 12700.0f)));
        }
        MergedRegions merged = cells.mergedRanges;
        for (int row = firstRow; row <= lastRow; row++) {
            ItemList tableRow = new ItemList(cells.getRowHeightPixels(row) / pixelsPerPoint);
            for (int column = firstColumn; column <= lastColumn; column++) {
                CellArea area = null;
                if (merged != null) {
                    for (int i = 0; i < merged.count(); i++) {
                        CellArea region = merged.getRegion(i);
                        if (row >= region.startRow && row <= region.endRow && column >= region.startColumn && column <= region.endColumn) {
                            area = region;
                            break;
                        }
                    }
                }
                if (area != null && (area.startColumn != column || area.startRow != row && row != firstRow)) {
                    continue;
                }
                TableCell cell = new TableCell();
                Cell7 source = cells.getCell(row, column, false);
                cell.cell = source;
                cell.text = source == null ? "" : source.getDisplayText();
                cell.format = source != null ? source.getStyle() : cells.getCellStyle(null, row, column, false);
                cell.fill = cell.format.fillPattern != 0 ? cell.format.foreground.resolveColor(sheet.workbook.book) : new Color2();
                if (area != null) {
                    cell.rowSpan = Math.min(area.endRow, lastRow) - row + 1;
                    cell.colSpan = Math.min(area.endColumn, lastColumn) - column + 1;
                }
                tableRow.items.add(cell);
            }
            this.rows.add(tableRow);
        }
        this.offsetX = 0.0f;
        this.offsetY = (float) this.marginTop;
    }
}
