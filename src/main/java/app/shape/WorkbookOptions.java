package app.shape;

public final class WorkbookOptions {
    public int[] widths;
    public int[] heights;
    public byte[] data;
    public int offset;
    public int length;
    /**
     * Defaults are 1200 and 2; the other fields start null or zero.
     */
    public int dpi = 1200;
    public int version = 2;
    public String password;
    public String codePage;

    public DateValue workbook;

    // The binary (xlsb) revision header's other fields: data is its guid, workbook its date,
    // password its user name and widths its sheet ids.
    public int sheetCount;
    public int minRevision;
    public int maxRevision;
    public String relationId;
    public int[] reviewedIds;
}
