package app.shape;

/**
 * One filter of a pivot table, as SheetReader2.readAutoFilter reads it (records 601..602) and
 * PivotTable2.colLayout holds it: the field it filters (index), the data field a value filter
 * measures (column), the filter kind, the three further ints of the record, the optional name,
 * description and string texts, and the auto filter with its rules (filter).
 * SheetPaginator applies the filters: kinds 14 and 43 are top/bottom N filters, kinds 56..63
 * value filters, the others label filters that replace the hidden items of their field.
 */
public final class PivotFilter {

    /** Index of the pivot field the filter applies to. */
    public int index;
    /** Index of the data field a value or top/bottom filter measures, -1 for none. */
    public int column;
    /** Filter kind, mapped from the record's type by readAutoFilter. */
    public int kind;
    /** The ints the record carries at offsets 12, 16 and 20. */
    public int width, height, depth;
    /** The optional texts of the record (flags 0x1, 0x4 and 0x8). */
    public String note, label, tooltip;
    /** The filter's criteria; created with the filter so the reader can fill it. */
    public final FontInfo filter;

    public PivotFilter(Worksheet2 sheet) {
        this.filter = new FontInfo(sheet, this);
    }
}
