/*
 * Builds binary records of several kinds, one constructor per source object, each setting recordId
 * and most filling data. Records that carry text size their buffer with RecordUtil.stringSize and
 * write the text through OfficeMathUtil from a fixed offset. Numeric records place 4-byte
 * DocUtils.intToBytes values at set offsets in a fixed-size array, and any bytes not written stay
 * zero.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import app.office.util.OfficeMathUtil;
import app.shape.StringIndex;
import app.util.DocUtils;

public final class BinaryRecord4 extends BinaryRecord {
    public BinaryRecord4(int variant, int reserved) {
        super();
        // Only variant 4 gives id 369 and every other value gives 573; this constructor sets no
        // data.
        if (variant != 4) {
            this.recordId = 573;
        } else {
            this.recordId = 369;
        }
    }

    public BinaryRecord4(String text) {
        this.recordId = 661;
        // The buffer is sized by RecordUtil.stringSize for this text and filled from offset 0, so
        // the record holds the string alone.
        byte[] buffer = new byte[RecordUtil.stringSize(text, 2, 4)];
        this.data = buffer;
        OfficeMathUtil.writeNullableString(text, buffer, 0);
    }

    public BinaryRecord4(SpanInfo span) {
        this.recordId = 453;
        byte[] buffer = new byte[RecordUtil.stringSize(span.text, 2, 4)];
        this.data = buffer;
        OfficeMathUtil.writeLengthPrefixed(span.text, buffer, 0);
    }

    public BinaryRecord4(StreamEntry entry) {
        this.recordId = 1130;
        // Twelve bytes: 0-3 stay zero, 4-7 take the element code and 8-11 the entry index.
        this.data = new byte[12];
        int offset = entry.offset;
        StringIndex styleNames = SlicerStyles.ELEMENT_NAMES;
        int code;
        // Offsets 0 to 7 map to codes 28 to 35 in order, except that 1 and 2 swap: offset 1 gives
        // 30 and offset 2 gives 29. Any other offset throws SheetStateException before data is
        // filled.
        switch (offset) {
            case 0:
                code = 28;
                break;
            case 1:
                code = 30;
                break;
            case 2:
                code = 29;
                break;
            case 3:
                code = 31;
                break;
            case 4:
                code = 32;
                break;
            case 5:
                code = 33;
                break;
            case 6:
                code = 34;
                break;
            case 7:
                code = 35;
                break;
            default:
                throw new SheetStateException(6, "Error SlicerStyleElementType value");
        }
        System.arraycopy(DocUtils.intToBytes(code), 0, this.data, 4, 4);
        System.arraycopy(DocUtils.intToBytes(entry.index), 0, this.data, 8, 4);
    }

    public BinaryRecord4(Cell4 cell) {
        int size;
        this.recordId = 183;
        String text = cell.name;
        // offset marks where the payload block starts: 20 when there is no name, otherwise the end
        // of the name written from byte 20.
        int offset = 20;
        if (text != null) {
            size = RecordUtil.stringSize(text, 2, 4 + 20);
        } else {
            size = 20;
        }
        byte[] payload = cell.payload;
        if (payload != null) {
            size = androidx.appcompat.widget.e_2.sum(payload.length, 4, 4, size);
        }
        byte[] buffer = new byte[size];
        this.data = buffer;
        if (!cell.visible) {
            // Byte 0 is 4 for a cell that is not visible, and byte 1 is 1 when a payload follows;
            // both stay 0 otherwise.
            buffer[0] = 4;
        }
        if (payload != null) {
            buffer[1] = 1;
        }
        int value = cell.index;
        // An index of -1 leaves bytes 2-5 zero.
        if (value != -1) {
            System.arraycopy(DocUtils.intToBytes(value), 0, this.data, 2, 4);
        }
        String name = cell.name;
        if (name != null) {
            offset = OfficeMathUtil.writeLengthPrefixed(name, this.data, 20);
        }
        byte[] payloadRef = cell.payload;
        if (payloadRef != null) {
            // The payload is stored as a 4-byte length followed by its bytes.
            System.arraycopy(DocUtils.intToBytes(payloadRef.length), 0, this.data, offset, 4);
            byte[] payloadCopy = cell.payload;
            System.arraycopy(payloadCopy, 0, this.data, offset + 4, payloadCopy.length);
        }
    }

    public BinaryRecord4(ExternalNameEncoder encoder) {
        this.recordId = 361;
        byte[] buffer = new byte[RecordUtil.stringSize(encoder.buffer.name, 2, 4)];
        this.data = buffer;
        OfficeMathUtil.writeLengthPrefixed(encoder.buffer.name, buffer, 0);
    }

    public BinaryRecord4(int value) {
        this.recordId = 1159;
        this.data = new byte[8];
        System.arraycopy(DocUtils.intToBytes(value), 0, this.data, 4, 4);
    }
}
