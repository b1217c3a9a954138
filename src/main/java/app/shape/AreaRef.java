package app.shape;

/**
 * A cell or area reference of a formula. Rows are 0-based; a column value keeps the BIFF flags
 * in its high bits (0x8000 row relative, 0x4000 column relative) above the column number in the
 * low 14 bits. address is the sheet range (an EXTERNSHEET entry) for a 3D reference, null for
 * one on the formula's own sheet.
 */
public class AreaRef {
    public static final int ROW_RELATIVE = 0x8000;
    public static final int COLUMN_RELATIVE = 0x4000;
    public static final int COLUMN_MASK = 0x3FFF;

    public int firstRow;
    public int firstColumn;
    public int lastRow;
    public int lastColumn;
    public CellAddress address;
    /**
     * The EXTERNSHEET index a reference read from a token keeps while its sheets are not resolved
     * (IndexedRef, IndexedArea); -1 when there is none.
     */
    public int sheetIndex = -1;

    /** A single cell. */
    public AreaRef(int row, int column) {
        this(row, column, row, column);
    }

    public AreaRef(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        this.firstRow = firstRow;
        this.firstColumn = firstColumn;
        this.lastRow = lastRow;
        this.lastColumn = lastColumn;
    }

    /** The column with its relative flags: 0x4000 when relative, 0x8000 when the row is. */
    public static int encodeColumn(int column, boolean columnRelative, boolean rowRelative) {
        int value = column & COLUMN_MASK;
        if (columnRelative) {
            value |= COLUMN_RELATIVE;
        }
        if (rowRelative) {
            value |= ROW_RELATIVE;
        }
        return value;
    }

    /** An area on the sheets of address. */
    public static Area createBounded(CellAddress address, int firstRow, int firstColumn, int lastRow, int lastColumn) {
        Area area = new Area(firstRow, firstColumn, lastRow, lastColumn);
        area.address = address;
        return area;
    }

    public int getLastRow() {
        return this.lastRow;
    }

    public int getLastColumn() {
        return this.lastColumn;
    }

    public CellAddress getAddress() {
        return this.address;
    }

    /** The sheets the reference points at in traversal's workbook; null for the formula's own sheet. */
    public CellAddress resolveSheet(Traversal traversal) {
        return this.address;
    }

    public int rowCount() {
        return this.lastRow - this.firstRow + 1;
    }

    public int columnCount() {
        return (this.lastColumn & COLUMN_MASK) - (this.firstColumn & COLUMN_MASK) + 1;
    }

    public int getRowCount() {
        return rowCount();
    }

    public int getColumnCount() {
        return columnCount();
    }

    public boolean isSingleCell() {
        return this.firstRow == this.lastRow && (this.firstColumn & COLUMN_MASK) == (this.lastColumn & COLUMN_MASK);
    }

    public boolean isSingleRow() {
        return this.firstRow == this.lastRow;
    }

    public boolean isSingleColumn() {
        return (this.firstColumn & COLUMN_MASK) == (this.lastColumn & COLUMN_MASK);
    }

    /** True for a 3D reference (one that names its sheets). */
    public boolean hasSheetRef() {
        return this.address != null || this.sheetIndex >= 0;
    }

    public boolean isFirstRowAbsolute() {
        return (this.firstColumn & ROW_RELATIVE) == 0;
    }

    public boolean isFirstColumnAbsolute() {
        return (this.firstColumn & COLUMN_RELATIVE) == 0;
    }

    public boolean isLastRowAbsolute() {
        return (this.lastColumn & ROW_RELATIVE) == 0;
    }

    public boolean isLastColumnAbsolute() {
        return (this.lastColumn & COLUMN_RELATIVE) == 0;
    }

    /** The same reference on the sheets of address. */
    public AreaRef withSheetRef(CellAddress address) {
        AreaRef copy = this.withBounds(this.firstRow, this.firstColumn, this.lastRow, this.lastColumn);
        copy.address = address;
        return copy;
    }

    /** A reference to the given cells on the same sheets: a cell when they are one, else an area. */
    /** The area from (firstRow, firstColumn) to (lastRow, lastColumn) on the same sheets. */
    public AreaRef subRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        return withBounds(firstRow, firstColumn, lastRow, lastColumn);
    }

    public AreaRef withBounds(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        AreaRef copy = firstRow == lastRow && (firstColumn & COLUMN_MASK) == (lastColumn & COLUMN_MASK)
                ? new AreaRef(firstRow, firstColumn, lastRow, lastColumn)
                : new Area(firstRow, firstColumn, lastRow, lastColumn);
        copy.address = this.address;
        copy.sheetIndex = this.sheetIndex;
        return copy;
    }

    /** Writes the reference in A1 style ($ for absolute parts), after its sheets when it names them. */
    public void appendTo(StringBuilder builder, FormulaTextBuilder textBuilder) {
        if (this.address != null && textBuilder != null) {
            builder.append(textBuilder.formatRef(this.address));
        }
        builder.append(CellNames.toCellName(this.firstRow, this.firstColumn & COLUMN_MASK,
                this.isFirstRowAbsolute(), this.isFirstColumnAbsolute()));
        if (!this.isSingleCell()) {
            builder.append(':').append(CellNames.toCellName(this.lastRow, this.lastColumn & COLUMN_MASK,
                    this.isLastRowAbsolute(), this.isLastColumnAbsolute()));
        }
    }

    /** A reference to one cell on the same sheets. */
    public AreaRef withCell(int row, int column) {
        return this.withBounds(row, column, row, column);
    }

    /** An area reference (first and last cell differ or were given as an area). */
    public static class Area extends AreaRef {
        public Area(int firstRow, int firstColumn, int lastRow, int lastColumn) {
            super(firstRow, firstColumn, lastRow, lastColumn);
        }
    }

    /** A cell on the sheets of address. */
    public static final class AnchoredArea extends AreaRef {
        public AnchoredArea(CellAddress address, int row, int column) {
            super(row, column);
            this.address = address;
        }
    }

    /** The EXTERNSHEET index the reference was read with, or -1. */
    public int getSheetIndex() {
        return this.sheetIndex;
    }

    public int getExternIndex() {
        return this.sheetIndex;
    }

    /** A cell on the sheets of an EXTERNSHEET entry known only by its index. */
    public static final class IndexedRef extends AreaRef {
        public IndexedRef(int sheetIndex, int row, int column) {
            super(row, column);
            this.sheetIndex = sheetIndex;
        }
    }

    /** An area on the sheets of an EXTERNSHEET entry known only by its index. */
    public static final class IndexedArea extends Area {
        public IndexedArea(int sheetIndex, int firstRow, int firstColumn, int lastRow, int lastColumn) {
            super(firstRow, firstColumn, lastRow, lastColumn);
            this.sheetIndex = sheetIndex;
        }
    }

    /** withSheetRef under the name the formula reference readers use. */
    public AreaRef applyBounds(CellAddress address) {
        return this.withSheetRef(address);
    }

    /** The sheet range the reference names; null for the formula's own sheet. */
    public CellAddress getOrigin() {
        return this.address;
    }

    /** The referenced cells as an area, columns without their relative flags. */
    public CellArea toCellArea() {
        return CellArea.create(this.firstRow, this.firstColumn & COLUMN_MASK, this.lastRow, this.lastColumn & COLUMN_MASK);
    }

    /** The cells the reference spans, as Worksheet4.collect walks them. */
    public CellArea getExtent() {
        return toCellArea();
    }

    /** The same cells on the sheets of the EXTERNSHEET entry at index, resolved later (as IndexedRef and IndexedArea keep it). */
    public AreaRef withSheetIndex(int index) {
        AreaRef copy = this.withBounds(this.firstRow, this.firstColumn, this.lastRow, this.lastColumn);
        copy.address = null;
        copy.sheetIndex = index;
        return copy;
    }

    /** The block of cells the area covers on its sheet (the formula's own sheet when it names none), e.g. a pivot table's source range. */
    public StyleSink resolve(Traversal traversal) {
        CellAddress sheets = resolveSheet(traversal);
        Worksheet2 sheet = sheets == null ? traversal.sheet : traversal.sheet.workbook.getSheet(sheets.firstSheet & 0xffff);
        return new StyleSink(this.firstRow, this.firstColumn & COLUMN_MASK, rowCount(), columnCount(), sheet.cellData);
    }

    /** An area that covers no cells (unset start, or an end before its start); ExternalNameEncoder gives it no shape. */
    public boolean isEmpty() {
        return this.firstRow < 0 || this.firstColumn < 0 || this.lastRow < this.firstRow
                || (this.lastColumn & COLUMN_MASK) < (this.firstColumn & COLUMN_MASK);
    }

    /**
     * The book and sheets of a reference read with its raw sheet reference (FormulaTokenReader's
     * readRef/readArea(NodeView)): the address when already set, else the book's reference table
     * entry sheetIndex (its SUPBOOK index and first and last sheets); an index out of the table gives
     * no sheet (0xFFFF, which the encoder rejects) in the book itself.
     */
    public CellAddress resolveSheets(NodeView node) {
        if (this.address != null) {
            return this.address;
        }
        SheetTable refs = node.parent.refTable;
        if (refs == null || this.sheetIndex < 0 || this.sheetIndex >= refs.size()) {
            return new CellAddress(node.parent.ownBookIndex, 0xFFFF, 0xFFFF);
        }
        CellAddress entry = refs.get(this.sheetIndex);
        return new CellAddress(entry.bookIndex, entry.firstSheet, entry.lastSheet);
    }

    /** The sheets (pages) the reference is on, or null for the current sheet (SheetRegion). */
    public CellAddress getPages() {
        return this.address;
    }

    /**
     * A cell on the sheets of address, row first as AreaRef(row, column): SheetRegion's "columns" are the
     * area's rows (its getSelection builds AreaRef(curCol, curRow) for the current sheet).
     */
    public static final class PagedCell extends AreaRef {
        public PagedCell(CellAddress address, int row, int column) {
            super(row, column);
            this.address = address;
        }
    }

    /** An area (firstRow, firstColumn) to (lastRow, lastColumn), SheetRegion's sub-ranges. */
    public static final class Range extends Area {
        public Range(int firstRow, int firstColumn, int lastRow, int lastColumn) {
            super(firstRow, firstColumn, lastRow, lastColumn);
        }
    }

    /** An area on the sheets of address, row first as Range. */
    public static AreaRef pagedRange(CellAddress address, int firstRow, int firstColumn, int lastRow, int lastColumn) {
        return createBounded(address, firstRow, firstColumn, lastRow, lastColumn);
    }
}
