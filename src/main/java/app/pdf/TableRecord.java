package app.pdf;

/**
 * One entry of a TrueType font's table directory: the four-letter tag, the checksum, and where the
 * table lies in the font file (offset from the file's start, length in bytes). TrueTypeSubsetter
 * reads the loca and glyf tables at these places.
 */
public final class TableRecord {
    public String tag;
    public long checksum;
    public int offset;
    public int length;

    public TableRecord(String tag, long checksum, int offset, int length) {
        this.tag = tag;
        this.checksum = checksum;
        this.offset = offset;
        this.length = length;
    }
}
