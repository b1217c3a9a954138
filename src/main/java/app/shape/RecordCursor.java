package app.shape;

import android.support.v4.media.c_2;
import app.chart.SeriesLayout;
import app.util.DocUtils;
import java.nio.charset.StandardCharsets;

/**
 * The read position in a Forms 2.0 (MS-OFORMS) control stream as ControlPropertyPart parses it:
 * buffer holds the stream, offset the start of the record being read, pos the field being read,
 * current the control record filled. It reads the parts ControlStreamWriter writes: strings counted in
 * bytes with the compression flag (readArray), the picture blocks after a record (readBlock) and
 * the font record (TextProps) that follows a control (skipBytes).
 */
public final class RecordCursor {
    public byte[] buffer;
    public int offset;
    public int pos;
    public ShapeBase current;

    /**
     * Reads the part's persisted control stream: a binary ActiveX part (rawData) is kept as a
     * BinaryDataShape of persistence kind 3 (a stream initialised from its data: the control's
     * class id, then its properties), which loadContent then parses.
     */
    public static void readFields(ControlPropertyPart part, SheetShape shape, Workbook2 workbook) {
        if (part.rawData != null) {
            part.content = new drawing.BinaryDataShape(shape, part.rawData, 3);
        }
    }

    /**
     * A string field of count bytes at position[0]: with the top bit of count set it is stored one
     * byte a character, else as UTF-16LE; position[0] moves past it and the padding that aligns
     * the next field to 4 bytes from the record start (offset).
     */
    public static String readArray(byte[] buffer, int[] position, int offset, int count) {
        boolean compressed = (count & 0x80000000) != 0;
        int length = count & 0x7FFFFFFF;
        int start = position[0];
        String text = new String(buffer, start, length, compressed ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16LE);
        int end = start + length;
        position[0] = c_2.d(end, offset, 4, end);
        return text;
    }

    /**
     * A picture block after the record (MS-OFORMS StdPicture: 16-byte class id, the preamble
     * 0x0000746C, the size, then the picture bytes); offset moves past it.
     */
    public byte[] readBlock() {
        int size = DocUtils.readIntLE(this.buffer, this.offset + 20);
        byte[] data = new byte[size];
        System.arraycopy(this.buffer, this.offset + 24, data, 0, size);
        this.offset += 24 + size;
        this.pos = this.offset;
        return data;
    }

    /** The picture blocks of a command button or label record: the mouse icon (flag 15), then the picture (flag 9). */
    public void advanceRecord(ShapeBase record) {
        if (!(record.data instanceof ControlProperties)) {
            return;
        }
        ControlProperties format = (ControlProperties) record.data;
        if (record.hasFlag(15)) {
            format.mouseIcon = readBlock();
        }
        if (record.hasFlag(9)) {
            format.picture = readBlock();
        }
    }

    /**
     * Reads the font record (TextProps) at offset into font, as ControlStreamWriter.writeBody writes it:
     * the mask, then the name's count, effects (1 bold, 2 italic, 4 underline, 8 strikeout),
     * height, charset, pitch and family, paragraph alignment and weight, padding, and the name;
     * offset moves past the record. Nothing is read when the stream ends first.
     */
    public void skipBytes(CellStyle font) {
        if (this.buffer == null || this.offset + 8 > this.buffer.length) {
            return;
        }
        int start = this.offset;
        int size = DocUtils.readUnsignedShort(start + 2, this.buffer);
        int mask = DocUtils.readIntLE(this.buffer, start + 4);
        int p = start + 8;
        int nameCount = 0;
        if ((mask & SeriesLayout.mapFlagValue(17)) != 0) {
            p = c_2.d(p, start, 4, p);
            nameCount = DocUtils.readIntLE(this.buffer, p);
            p += 4;
        }
        if ((mask & SeriesLayout.mapFlagValue(18)) != 0) {
            p = c_2.d(p, start, 4, p);
            int effects = DocUtils.readIntLE(this.buffer, p);
            p += 4;
            font.setBold((effects & 1) != 0);
            font.setItalic((effects & 2) != 0);
            font.setUnderline((effects & 4) != 0 ? 1 : 0);
            font.setStrikeout((effects & 8) != 0);
        }
        if ((mask & SeriesLayout.mapFlagValue(19)) != 0) {
            p = c_2.d(p, start, 4, p);
            font.setFontSize(DocUtils.readIntLE(this.buffer, p) / 20.0);
            p += 4;
        }
        if ((mask & SeriesLayout.mapFlagValue(20)) != 0) {
            font.charset = this.buffer[p] & 0xFF;
            p += 1;
        }
        if ((mask & SeriesLayout.mapFlagValue(21)) != 0) {
            font.family = this.buffer[p];
            p += 1;
        }
        if ((mask & SeriesLayout.mapFlagValue(22)) != 0) {
            p += 1;
        }
        if ((mask & SeriesLayout.mapFlagValue(23)) != 0) {
            p = c_2.d(p, start, 2, p);
            font.weight = DocUtils.readUnsignedShort(p, this.buffer);
            p += 2;
        }
        p = c_2.d(p, start, 4, p);
        if ((mask & SeriesLayout.mapFlagValue(17)) != 0) {
            int[] position = {p};
            font.setFontName(readArray(this.buffer, position, start, nameCount));
        }
        this.offset = start + 4 + size;
        this.pos = this.offset;
    }

    /** Ends the reading of a record that has no fields to read here (an image control): the rest of the stream is passed over. */
    public void finish() {
        this.offset = this.buffer.length;
        this.pos = this.offset;
    }
}
