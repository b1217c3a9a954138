package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class PackedRecord extends BinaryRecord {

    public PackedRecord(int type, int extra) {
        // Type 3 gives record 0xAA; any other type gives 0x1CF.
        if (type != 3) {
            recordId = 0x1CF;
            return;
        }
        recordId = 0xAA;
    }

    public PackedRecord(byte b1, byte b2, byte b3, byte b4) {
        recordId = 0x1DB;
        data = new byte[4];
        // b1 is stored last: b2, b3, b4, b1.
        data[0] = b2;
        data[1] = b3;
        data[2] = b4;
        data[3] = b1;
    }

    public PackedRecord(int len) {
        recordId = 0x48F;
        data = new byte[8];
        byte[] a2 = DocUtils.intToBytes(len);
        // Bytes 0–3 stay zero; len fills bytes 4–7.
        System.arraycopy(a2, 0, data, 4, 4);
    }

    public PackedRecord(SeriesRecord ob1) {
        recordId = 0x83D;
        // Two bytes per character plus 9, so a 2-character text gives 13 bytes.
        data = new byte[(ob1.text == null ? 0 : ob1.text.length() * 2) + 9];
        data[4] = ob1.kind;
        OfficeMathUtil.writeNullableString(ob1.text, data, 5);
    }
}
