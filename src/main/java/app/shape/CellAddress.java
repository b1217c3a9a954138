package app.shape;

/**
 * A reference to a range of sheets in a workbook (an XTI entry of the EXTERNSHEET table): the
 * index of the book in the external-link table and the first and last sheet index, each an
 * unsigned 16-bit value. 0xFFFE as sheet index marks a reference to the book itself, 0xFFFF a
 * deleted sheet.
 */
public final class CellAddress {
    public int bookIndex;
    public int firstSheet;
    public int lastSheet;

    public CellAddress(int bookIndex, int firstSheet, int lastSheet) {
        this.bookIndex = bookIndex;
        this.firstSheet = firstSheet;
        this.lastSheet = lastSheet;
    }
}
