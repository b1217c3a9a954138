/*
 * Builds BinaryRecord payloads: each constructor sets recordId and lays out data from one source
 * object at fixed offsets. Strings are sized with RecordUtil.stringSize and written with
 * OfficeMathUtil.writeLengthPrefixed, which returns the next free offset, so multiple strings are
 * chained.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import app.util.StringUtil;

public final class StyleRecord extends BinaryRecord {
    public StyleRecord(Object obj) {
        this.recordId = 24;
        // The cast requires obj to be a String; the string is written from offset 0.
        String str = (String) obj;
        this.data = new byte[RecordUtil.stringSize(str, 2, 4 + 0)];
        OfficeMathUtil.writeLengthPrefixed(str, this.data, 0);
    }

    /**
     * The 17-byte header holds flags in byte 0 and index, count, level and revision as 4-byte
     * values at 1, 5, 9 and 13. Up to four strings follow. The size is accumulated by feeding each
     * present string's stringSize into the next.
     */
    public StyleRecord(SlicerStyleHolder slicerStyleHolder) {
        this.recordId = 1083;
        String name = slicerStyleHolder.helper.getName();
        int c = name != null ? RecordUtil.stringSize(name, 2, 4 + 17) : 17;
        String str = slicerStyleHolder.displayName;
        if (str != null) {
            c = RecordUtil.stringSize(str, 2, 4 + c);
        }
        String str2 = slicerStyleHolder.tag;
        if (str2 != null) {
            c = RecordUtil.stringSize(str2, 2, 4 + c);
        }
        String styleName = slicerStyleHolder.getStyleName();
        // A style name equal to "SlicerStyleLight1" is neither sized nor written, and flag 4 stays
        // clear.
        if (styleName != null && !styleName.equals("SlicerStyleLight1")) {
            c = RecordUtil.stringSize(styleName, 2, 4 + c);
        }
        this.data = new byte[c];
        if (slicerStyleHolder.showStripes) {
            byte[] bArr = this.data;
            bArr[0] = (byte) (bArr[0] | 1);
        }
        // Flag 2 needs a non-empty tag, while the tag is sized and written whenever it is
        // non-null, so an empty tag is written with the flag clear.
        if (!StringUtil.isNullOrEmpty(slicerStyleHolder.tag)) {
            byte[] bArr2 = this.data;
            bArr2[0] = (byte) (bArr2[0] | 2);
        }
        if (!StringUtil.isNullOrEmpty(slicerStyleHolder.getStyleName()) && !slicerStyleHolder.getStyleName().equals("SlicerStyleLight1")) {
            byte[] bArr3 = this.data;
            bArr3[0] = (byte) (bArr3[0] | 4);
        }
        if (slicerStyleHolder.showColumnStripes) {
            byte[] bArr4 = this.data;
            bArr4[0] = (byte) (bArr4[0] | 8);
        }
        System.arraycopy(DocUtils.intToBytes(slicerStyleHolder.index), 0, this.data, 1, 4);
        System.arraycopy(DocUtils.intToBytes(slicerStyleHolder.count), 0, this.data, 5, 4);
        System.arraycopy(DocUtils.intToBytes(slicerStyleHolder.level), 0, this.data, 9, 4);
        System.arraycopy(DocUtils.intToBytes(slicerStyleHolder.revision), 0, this.data, 13, 4);
        int i = 17;
        String name2 = slicerStyleHolder.helper.getName();
        if (name2 != null) {
            i = OfficeMathUtil.writeLengthPrefixed(name2, this.data, 17);
        }
        String str3 = slicerStyleHolder.displayName;
        if (str3 != null) {
            i = OfficeMathUtil.writeLengthPrefixed(str3, this.data, i);
        }
        String str4 = slicerStyleHolder.tag;
        if (str4 != null) {
            i = OfficeMathUtil.writeLengthPrefixed(str4, this.data, i);
        }
        String styleName2 = slicerStyleHolder.getStyleName();
        if (styleName2 != null) {
            if (styleName2.equals("SlicerStyleLight1")) {
                // The default style name ends construction without writing it.
                return;
            }
            OfficeMathUtil.writeLengthPrefixed(styleName2, this.data, i);
        }
    }

    public StyleRecord(NameTable nameTable, ExternalNameEncoder externalNameEncoder) {
        this.recordId = 586;
        this.data = new byte[7];
        // Bytes 0-1 always hold firstIndex. Kind 0 adds lastIndex at 2-3; any other kind sets byte
        // 6 to 1 instead.
        if (nameTable.kind == 0) {
            System.arraycopy(DocUtils.intToBytes(externalNameEncoder.buffer.firstIndex), 0, this.data, 0, 2);
            System.arraycopy(DocUtils.intToBytes(externalNameEncoder.buffer.lastIndex), 0, this.data, 2, 2);
        } else if (nameTable.kind == 4) {
            System.arraycopy(DocUtils.intToBytes(externalNameEncoder.buffer.firstIndex), 0, this.data, 0, 2);
            this.data[6] = 1;
        } else {
            System.arraycopy(DocUtils.intToBytes(externalNameEncoder.buffer.firstIndex), 0, this.data, 0, 2);
            this.data[6] = 1;
        }
    }

    public StyleRecord() {
        // Sets only recordId and leaves data as it is.
        this.recordId = 64;
    }

    public StyleRecord(ImageStreamBase imageStreamBase) {
        this.recordId = 1066;
        this.data = new byte[9];
        // Bytes 0-3 stay 0. Byte 4 gets 1 for encoded, 2 for loaded, 4 for cached and 8 for dirty,
        // and bytes 5-8 hold the index.
        if (imageStreamBase.isEncoded) {
            byte[] bArr = this.data;
            bArr[4] = (byte) (bArr[4] | 1);
        }
        if (imageStreamBase.isLoaded) {
            byte[] bArr2 = this.data;
            bArr2[4] = (byte) (bArr2[4] | 2);
        }
        if (imageStreamBase.isCached) {
            byte[] bArr3 = this.data;
            bArr3[4] = (byte) (bArr3[4] | 4);
        }
        if (imageStreamBase.isDirty) {
            byte[] bArr4 = this.data;
            bArr4[4] = (byte) (bArr4[4] | 8);
        }
        System.arraycopy(DocUtils.intToBytes(imageStreamBase.index), 0, this.data, 5, 4);
    }

    public StyleRecord(RowRangeList rowRangeList) {
        this.recordId = 394;
        this.data = new byte[8];
        // getValue() is written twice, at offset 0 and at offset 4, into the 8-byte buffer.
        System.arraycopy(DocUtils.intToBytes(rowRangeList.getValue()), 0, this.data, 0, 4);
        System.arraycopy(DocUtils.intToBytes(rowRangeList.getValue()), 0, this.data, 4, 4);
    }
}
