/*
 * Holds a record of type 1054 that pairs a 16-bit number with a text string, keeping both the
 * decoded fields (text, cachedHash) and the raw bytes in data. setText builds data from the two
 * values; getText and getHash parse data when their decoded field is unset, and cache what they
 * read.
 */
package app.shape;

import app.util.DocUtils;
import app.util.StringUtil;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

public final class FormatCodeRecord extends PrefixedRecord {
    public String text;
    /**
     * -1 means not yet known; getHash then reads the number from bytes 0-1 of data.
     */
    public int cachedHash = -1;

    public FormatCodeRecord() {
        super();
        this.typeCode = (short) 1054;
    }

    public final void setText(int i, String str) {
        this.text = str;
        this.cachedHash = i & 65535;
        // Layout: number at bytes 0-1, character count at 2-3, byte 4 set to 1, then the encoded
        // text from byte 5; optionBits records the total length.
        byte[] bArr = new byte[RecordUtil.stringSize(str, 2, 5)];
        this.data = bArr;
        this.optionBits = (short) bArr.length;
        System.arraycopy(DocUtils.intToBytes(i), 0, this.data, 0, 2);
        System.arraycopy(DocUtils.intToBytes(this.text.length()), 0, this.data, 2, 2);
        this.data[4] = 1;
        System.arraycopy(CharsetCodec.unicode().encode(this.text), 0, this.data, 5, this.optionBits - 5);
    }

    public final String getText() {
        byte[] bArr;
        // A blank cached string counts as unset, so it is decoded again from data.
        if (!StringUtil.isBlank(this.text)) {
            return this.text;
        }
        byte[] bArr2 = this.data;
        if (bArr2 == null || bArr2.length <= 0) {
            return "";
        }
        // Flag 0 means one byte per character: each byte becomes the first byte of a two-byte unit
        // whose second byte stays zero, so data of length 8 gives a 6-byte buffer holding 3
        // characters.
        if (bArr2[4] == 0) {
            int i = 0;
            byte[] bArr3 = new byte[(bArr2.length * 2) - 10];
            while (true) {
                bArr = this.data;
                if (i >= bArr.length - 5) {
                    break;
                }
                bArr3[i * 2] = bArr[i + 5];
                i++;
            }
            this.text = CharsetCodec.unicode().decode(bArr3);
        } else {
            CharsetCodec utf16 = CharsetCodec.unicode();
            byte[] bArr4 = this.data;
            this.text = utf16.decode(5, bArr4.length - 5, bArr4);
        }
        return this.text;
    }

    public final int getHash() {
        int i = this.cachedHash;
        // With no data the result is 0 and nothing is cached, so a later call tries again.
        if (i < 0) {
            byte[] bArr = this.data;
            if (bArr == null || bArr.length <= 0) {
                return 0;
            }
            int readUnsignedShort = DocUtils.readUnsignedShort(0, bArr) & 65535;
            this.cachedHash = readUnsignedShort;
            return readUnsignedShort;
        }
        return i;
    }

}
