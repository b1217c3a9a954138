package app.shape;

/**
 * What Workbook3.prepareSave found while getting the sheets ready for saving: per sheet index, the
 * sheets whose row flags (rowMarks) or column flags (columnMarks) were not clear. Each array is
 * made on first use, count entries long, all false until a sheet is marked.
 */
public final class SheetMarks {
    public final int count;
    public final Workbook2 book;
    public boolean[] rowMarks;
    public boolean[] columnMarks;

    public SheetMarks(int count, Workbook2 book) {
        this.count = count;
        this.book = book;
    }
}
