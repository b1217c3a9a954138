/*
 * Builds value records. Each constructor sets an id and data from one source: a cell area, a parse
 * state, nothing, a string of a given kind, or a number.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

public final class ValueRecord extends BinaryRecord {
    public ValueRecord(CellArea area) {
        super.recordId = 161;
        super.data = new byte[16];
        OfficeMathUtil.writeRecord(0, area, super.data);
    }

    public ValueRecord(ParseState state) {
        super.recordId = 343;
        super.data = new byte[88];
        OfficeMathUtil.writeRecord(0, state.source, super.data);
        // The value 2 is written at bytes 16, 32 and 60, with the parse index at 20 and the
        // 24-byte blocks after 32 and 60 filled by fillMissing.
        super.data[16] = 2;
        System.arraycopy(DocUtils.intToBytes(state.index), 0, super.data, 20, 4);
        super.data[32] = 2;
        fillMissing(36, 24);
        super.data[60] = 2;
        fillMissing(64, 24);
    }

    public ValueRecord() {
        super.recordId = 151;
    }

    public ValueRecord(String text, int kind) {
        // Kinds 5 and 3 differ only in id. Any other kind writes byte 0 as 8, the text length at 4
        // and the Unicode-encoded text from 6.
        switch (kind) {
            case 5:
                super.recordId = 355;
                super.data = new byte[RecordUtil.stringSize(text, 2, 4)];
                OfficeMathUtil.writeNullableString(text, super.data, 0);
                return;
            case 3:
                super.recordId = 550;
                super.data = new byte[RecordUtil.stringSize(text, 2, 4)];
                OfficeMathUtil.writeNullableString(text, super.data, 0);
                return;
        }
        super.recordId = 1081;
        super.data = new byte[RecordUtil.stringSize(text, 2, 4 + 2)];
        (super.data[0]) = 8;
        System.arraycopy(DocUtils.intToBytes(text.length()), 0, super.data, 4, 2);
        byte[] encoded = CharsetCodec.unicode().encode(text);
        System.arraycopy(encoded, 0, super.data, 6, encoded.length);
    }

    public ValueRecord(Object value) {
        super.recordId = 21;
        super.data = new byte[8];
        // value must be a Double; any other type throws ClassCastException.
        System.arraycopy(DocUtils.doubleToBytes((Double) value), 0, super.data, 0, 8);
    }
}
