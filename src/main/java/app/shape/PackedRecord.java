/*
 * Builds small binary records, each constructor choosing the record id and laying out the data
 * bytes from one source object or raw values. Multi-byte values are copied out of
 * DocUtils.intToBytes, taking 2 or 4 bytes, and strings go through OfficeMathUtil into an array
 * sized for them beforehand.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

public final class PackedRecord extends BinaryRecord {

    /**
     * 8 bytes: top at offset 0, left at offset 4.
     */
    public PackedRecord(Margin margin) {
        this.recordId = 542;
        this.data = new byte[8];
        System.arraycopy(DocUtils.intToBytes(margin.top), 0, this.data, 0, 4);
        System.arraycopy(DocUtils.intToBytes(margin.left), 0, this.data, 4, 4);
    }


    public PackedRecord(NamedRange2 hlinkRecord) {
        this.recordId = 513;
        // Six bytes without text; with text, two bytes per character plus 6, so "ab" gives 10.
        this.data = new byte[(hlinkRecord.getText() != null ? ((hlinkRecord.getText().length() * 2) + 4) + 2 : 6)];
        byte buf = 0;
        // Byte 0 keeps only the low four bits of borderMask; for example 0x2B gives 11.
        if ((1 & (hlinkRecord.borderMask & 255)) != 0) {
            buf += 1;
        }
        if ((2 & (hlinkRecord.borderMask & 255)) != 0) {
            buf += 2;
        }
        if ((4 & (hlinkRecord.borderMask & 255)) != 0) {
            buf += 4;
        }
        if ((8 & (hlinkRecord.borderMask & 255)) != 0) {
            buf += 8;
        }
        this.data[0] = buf;
        if (hlinkRecord.getText() != null) {
            OfficeMathUtil.writeNullableString(hlinkRecord.getText(), this.data, 2);
        }
    }

    public PackedRecord(CellFormulaRef webQuery) {
        this.recordId = 0xbb;
        // Size starts at 3 leading bytes, byte 2 holding flags, and grows through stringSize for
        // each present string; a valid query adds 16 bytes for its range in place of the location
        // string.
        int localCount = 3;

        if (webQuery.sheet != null) {
            localCount = RecordUtil.stringSize(webQuery.sheet, 2, 4 + localCount);
        }
        if (webQuery.target != null) {
            localCount = RecordUtil.stringSize(webQuery.target, 2, 4 + localCount);
        }

        if (webQuery.valid) {
            localCount += 8;
            localCount += 8;
        } else {
            localCount = RecordUtil.stringSize(webQuery.location, 2, 4 + localCount);
        }

        this.data = new byte[localCount];

        // Writes in the same order the size was computed: flag 0x2 and sheet, flag 0x1 and target,
        // then either the range or, with byte 0 set to 1, the location.
        int index = 3;
        if (webQuery.sheet != null) {
            this.data[2] = (byte) (this.data[2] | 0x2);
            index = OfficeMathUtil.writeLengthPrefixed(webQuery.sheet, this.data, index);
        }

        if (webQuery.target != null) {
            this.data[2] = (byte) (this.data[2] | 0x1);
            index = OfficeMathUtil.writeNullableString(webQuery.target, this.data, index);
        }

        if (webQuery.valid) {
            OfficeMathUtil.writeRecord(index, webQuery.range, this.data);
        } else {
            this.data[0] = 0x1;
            OfficeMathUtil.writeLengthPrefixed(webQuery.location, this.data, index);
        }
    }


    /**
     * iArr[0] and iArr[2] bound the slice; values from iArr[iArr[0]+4] up to iArr[iArr[2]+3] are
     * written as 4 bytes each. Example: iArr[0]=1 and iArr[2]=3 give 8 bytes from iArr[5] and
     * iArr[6].
     */
    public PackedRecord(int[] iArr) {
        this.recordId = 388;
        this.data = new byte[(iArr[2] - iArr[0]) * 4];
        int i = 0;
        for (int index = iArr[0] + 4; index < (iArr[2]) + 4; index++) {
            System.arraycopy(DocUtils.intToBytes(iArr[index]), 0, this.data, i, 4);
            i += 4;
        }
    }

    /**
     * Bytes 0-3 stay zero and the first 16 bytes of bArr fill the rest, so bArr must hold at least
     * 16.
     */
    public PackedRecord(byte[] bArr) {
        this.recordId = 1146;
        this.data = new byte[20];
        System.arraycopy(bArr, 0, this.data, 4, 16);
    }


    /**
     * Carries no data; the record id is 0xAA for type 3 and 0x1CF for any other type.
     */
    public PackedRecord(int type, int extra) {
        if (type != 3) {
            recordId = 0x1CF;
            return;
        }
        recordId = 0xAA;
    }

    /**
     * Stores the bytes rotated so b1 lands last: b2, b3, b4, b1.
     */
    public PackedRecord(byte b1, byte b2, byte b3, byte b4) {
        recordId = 0x1DB;
        data = new byte[4];
        data[0] = b2;
        data[1] = b3;
        data[2] = b4;
        data[3] = b1;
    }

    /**
     * Bytes 0-3 stay zero; len fills bytes 4-7.
     */
    public PackedRecord(int len) {
        recordId = 0x48F;
        data = new byte[8];
        byte[] a2 = DocUtils.intToBytes(len);
        System.arraycopy(a2, 0, data, 4, 4);
    }

    public PackedRecord(SeriesRecord ob1) {
        recordId = 0x83D;
        // Two bytes per text character plus 9, or 9 for null text; kind goes at offset 4 and the
        // text from offset 5.
        data = new byte[(ob1.text == null ? 0 : ob1.text.length() * 2) + 9];
        data[4] = ob1.kind;
        OfficeMathUtil.writeNullableString(ob1.text, data, 5);
    }
}
