/*
 * Builds chart-related binary records from a node reference, a text connection or an image stream,
 * each constructor setting recordId and packing fields into data at fixed byte offsets with
 * DocUtils.intToBytes; the no-argument form sets only the id.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import app.office.util.OfficeMathUtil;
import app.shape.StringIndex;
import app.util.DocUtils;

public final class ChartRecord2 extends BinaryRecord {
    public ChartRecord2(NodeReference ref) {
        this.recordId = 512;
        this.data = new byte[12];
        int position = ref.position;
        // Positions 29 and 28 are passed to CellStyleMapper.mapStyleElementFromCode as 10 and 7;
        // every other position goes through unchanged.
        if (position == 29) {
            System.arraycopy(DocUtils.intToBytes(CellStyleMapper.mapStyleElementFromCode(10)), 0, this.data, 0, 4);
        } else if (position == 28) {
            System.arraycopy(DocUtils.intToBytes(CellStyleMapper.mapStyleElementFromCode(7)), 0, this.data, 0, 4);
        } else {
            System.arraycopy(DocUtils.intToBytes(CellStyleMapper.mapStyleElementFromCode(position)), 0, this.data, 0, 4);
        }
        System.arraycopy(DocUtils.intToBytes(ref.level), 0, this.data, 4, 4);
        System.arraycopy(DocUtils.intToBytes(ref.index), 0, this.data, 8, 4);
    }

    public ChartRecord2(TextConnection cell) {
        this.recordId = 538;
        // Flags sit at 0-3, code page at 4-5, first row at 6-9, decimal and thousands characters
        // at 10 and 11, then the length-prefixed source file from 12.
        this.data = new byte[RecordUtil.stringSize(cell.sourceFile, 2, 16)];
        // bits 2-11 of the flags carry the encoded alignment
        System.arraycopy(DocUtils.intToBytes((cell.options & ~0xffc) | (TextConnection.encodeDelimiter(cell.delimiterChar) << 2)), 0, this.data, 0, 4);
        // Only the first 2 of the 4 bytes from intToBytes are copied.
        System.arraycopy(DocUtils.intToBytes(cell.codePage), 0, this.data, 4, 2);
        System.arraycopy(DocUtils.intToBytes(cell.firstRow), 0, this.data, 6, 4);
        byte[] buffer = this.data;
        // The byte casts keep only the low 8 bits of each character.
        buffer[10] = (byte) cell.decimalChar;
        buffer[11] = (byte) cell.thousandsChar;
        OfficeMathUtil.writeLengthPrefixed(cell.sourceFile, buffer, 12);
    }

    public ChartRecord2() {
        this.recordId = 156;
    }

    public ChartRecord2(ImageStreamBase stream) {
        int code;
        this.recordId = 185;
        this.data = new byte[8];
        byte depth = stream.getFlags();
        StringIndex styleNames = CellStyleMapper.BUILTIN_STYLE_NAMES;
        // Flags 2, 4 and 8 map to codes 1, 2 and 3, and any other value maps to 0; the code fills
        // bytes 0-3 and bytes 4-7 stay zero.
        if (depth != 2) {
            if (depth != 4) {
                code = depth != 8 ? 0 : 3;
            } else {
                code = 2;
            }
        } else {
            code = 1;
        }
        System.arraycopy(DocUtils.intToBytes(code), 0, this.data, 0, 4);
    }
}
