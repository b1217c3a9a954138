package app.shape;

/**
 * A block of cells on one sheet: the rows and columns it covers (area) and the sheet.
 */
public final class StyleSink {
    public CellArea area;
    public Worksheet4 sheet;

    /** The block of rowCount rows and columnCount columns whose top-left cell is (firstRow, firstColumn). */
    public StyleSink(int firstRow, int firstColumn, int rowCount, int columnCount, Worksheet4 sheet) {
        this.area = CellArea.create(firstRow, firstColumn, firstRow + rowCount - 1, firstColumn + columnCount - 1);
        this.sheet = sheet;
    }

    public StyleSink(CellArea area, Worksheet4 sheet) {
        this.area = area;
        this.sheet = sheet;
    }

    public final int getRowCount() {
        return this.area.endRow - this.area.startRow + 1;
    }

    public final int getColumnCount() {
        return this.area.endColumn - this.area.startColumn + 1;
    }

    /** Gives every cell of the block the style (cells that don't exist yet are made). */
    public final void apply(CellStyle2 style) {
        for (int row = this.area.startRow; row <= this.area.endRow; row++) {
            for (int column = this.area.startColumn; column <= this.area.endColumn; column++) {
                this.sheet.getCell(row, column, true).setStyle(style);
            }
        }
    }

    /** apply under the name the outline writers use. */
    public final void applyStyle(CellStyle2 style) {
        apply(style);
    }

    /** The block as text, "Sheet1!A1:B2" (one cell: "Sheet1!A1"), as the formula tokens print their places. */
    public final void appendTo(StringBuilder sb) {
        sb.append(this.sheet.workbook.name);
        sb.append('!');
        CellNames.appendCellName(this.area.startRow, this.area.startColumn, sb);
        if (!this.area.isSingleCell()) {
            sb.append(':');
            CellNames.appendCellName(this.area.endRow, this.area.endColumn, sb);
        }
    }

    /** The block as text ("Sheet1!A1:B2"), as appendTo writes it. */
    public final String getName() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return sb.toString();
    }

    /** getRowCount under the name FormulaFunctions.literalValue reads (a block handed in as a value). */
    public final int rowCount() {
        return getRowCount();
    }

    /** getColumnCount under the name FormulaFunctions.literalValue reads. */
    public final int columnCount() {
        return getColumnCount();
    }

    /** The block's cells taken as a list (a control's input range): one item per cell. */
    public final int getItemCount() {
        return getRowCount() * getColumnCount();
    }

    /** Item index of the list, row by row across the block; null when that cell does not exist. */
    public final Cell7 get(int index) {
        int columns = getColumnCount();
        return this.sheet.getCell(this.area.startRow + index / columns, this.area.startColumn + index % columns, false);
    }
}
