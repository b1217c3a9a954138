package app.shape;

/**
 * One cell of a table slide: its text, the style it is drawn with, its fill, the sheet cell it
 * comes from (if any) and how many grid rows and columns it spans.
 */
public final class TableCell {
    public String text;
    public CellStyle2 format;
    public Color2 fill;
    public Cell7 cell;
    public int rowSpan = 1;
    public int colSpan = 1;

    public TableCell() {
    }

    /** A copy of other, as carried into the next row by a cell that spans rows. */
    public TableCell(TableCell other) {
        this.text = other.text;
        this.format = other.format;
        this.fill = other.fill;
        this.cell = other.cell;
        this.rowSpan = other.rowSpan;
        this.colSpan = other.colSpan;
    }
}
