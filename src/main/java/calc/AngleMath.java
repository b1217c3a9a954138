package calc;

/**
 * Static helpers of the formula code. The cell-reference readers decode the binary workbook's
 * reference tokens: a row as a 4-byte int, a column as 14 bits of a 2-byte field whose top bits
 * are the relative-row (0x80 of the high byte) and relative-column (0x40) flags. Other parts add
 * their helpers at the end.
 */
public final class AngleMath {
    private AngleMath() {
    }

    /** The column of a reference token at offset (the flag bits masked off). */
    public static int readColumn(byte[] data, int offset) {
        return ((data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8) & 0x3FFF;
    }

    /** The row of a shared-formula reference: a relative row counts from baseRow. */
    public static int readRowNumber(byte[] data, int offset, int baseRow, byte flags) {
        int row = (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16
                | (data[offset + 3] & 0xFF) << 24;
        return (flags & 0x80) != 0 ? (row + baseRow) & 0xFFFFF : row;
    }

    /** The column of a shared-formula reference: a relative column counts from baseColumn. */
    public static int readColumnNumber(byte[] data, int offset, int baseColumn, byte flags) {
        int column = readColumn(data, offset);
        return (flags & 0x40) != 0 ? (column + baseColumn) & 0x3FFF : column;
    }
}
