package app.shape;

import app.util.DocUtils;
import java.nio.charset.StandardCharsets;

/** Byte helpers of RecordParser's revision-log reader: record strings and the wide range form. */
public final class StringDecoder {
    private StringDecoder() {
    }

    /** count characters at offset: one byte each when compressed, else UTF-16LE pairs. */
    public static String decodeString(byte[] data, int offset, int count, boolean compressed) {
        if (count <= 0) return "";
        return compressed
                ? new String(data, offset, count, StandardCharsets.ISO_8859_1)
                : new String(data, offset, count * 2, StandardCharsets.UTF_16LE);
    }

    /** The 16-byte range (first/last row, first/last column, 4 bytes each); readRef is the 8-byte twin. */
    public static CellArea readWideRef(int offset, byte[] data) {
        CellArea area = new CellArea();
        area.startRow = DocUtils.readIntLE(data, offset);
        area.endRow = DocUtils.readIntLE(data, offset + 4);
        area.startColumn = DocUtils.readIntLE(data, offset + 8);
        area.endColumn = DocUtils.readIntLE(data, offset + 12);
        return area;
    }
}
