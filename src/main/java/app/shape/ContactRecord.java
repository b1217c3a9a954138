/*
 * Serialises a ContactData into binary record 415, computing the full buffer size first and then
 * filling it in one pass. A header holds an object id, option and state words, flag bytes, and an
 * option word and a mask word for each of two groups, and the title is written from offset 37.
 * Each group then adds a raw data block, or an 8-byte gap when it has none, followed by five
 * nullable strings: label, caption, text, tip and note. The size sum and the write offsets use the
 * same per-string rule, so they must change together.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import app.util.StringUtil;

public final class ContactRecord extends BinaryRecord {
    public ContactData contact;

    public ContactRecord(ContactData contactData) {
        this.contact = contactData;
        // c covers the header and title; the same call is repeated after the title is written, to
        // find where the first data block starts.
        int c = RecordUtil.stringSize(contactData.title, 2, 4 + 37);
        ContactData contactData2 = this.contact;
        byte[] bArr = contactData2.firstData;
        // Adds c, each group's data block length (8 when null) and ten strings at stringSize each;
        // with no data blocks and all strings null, this is c + 16 + 40.
        int stringSize = stringSize(contactData2.firstLabel) + stringSize(contactData2.firstCaption) + stringSize(contactData2.firstText) + stringSize(contactData2.firstTip) + stringSize(contactData2.firstNote) + (bArr == null ? c + 8 : bArr.length + c) + (contactData2.secondData == null ? 8 : contactData2.secondData.length) + stringSize(contactData2.secondLabel) + stringSize(contactData2.secondCaption) + stringSize(contactData2.secondText) + stringSize(contactData2.secondTip) + stringSize(contactData2.secondNote) + 0;
        byte[] bArr2 = new byte[stringSize];
        this.data = bArr2;
        ContactData contactData3 = this.contact;
        // Option word: bit value 2 is always set, plus 32 when extended or 8 otherwise, giving 34
        // or 10.
        int i = contactData3.extended ? 32 | 2 : 8 | 2;
        int i2 = contactData3.objectId;
        // State word: bit 0 is active and bit 1 is selected, so both set gives 3.
        int i3 = contactData3.active ? 1 : 0;
        if (contactData3.selected) {
            i3 = 2 | i3;
        }
        System.arraycopy(DocUtils.intToBytes(194), 0, bArr2, 0, 4);
        System.arraycopy(DocUtils.intToBytes(i2), 0, bArr2, 4, 4);
        // The 2-byte fields at 8, 10, 12 and 14 take the first two bytes of each 4-byte encoding;
        // -1 fills bytes 12 and 13 with 0xFF in either byte order.
        System.arraycopy(DocUtils.intToBytes(i), 0, bArr2, 8, 2);
        System.arraycopy(DocUtils.intToBytes(i3), 0, bArr2, 10, 2);
        System.arraycopy(DocUtils.intToBytes(-1), 0, bArr2, 12, 2);
        System.arraycopy(DocUtils.intToBytes(this.contact.index), 0, this.data, 14, 2);
        ContactData contactData4 = this.contact;
        int i4 = 0;
        // Flag byte 16 has bit 0 for locked and bit 1 for hidden; byte 17 is the constant 9, and
        // byte 18 stays zero.
        byte b = (byte) ((contactData4.locked ? 1 : 0) | (contactData4.hidden ? 2 : 0));
        byte[] bArr3 = this.data;
        bArr3[16] = b;
        bArr3[17] = 9;
        // Each group's option word gets bit 0 and its mask word one bit per present string.
        int b3 = (contactData4.firstVisible ? 2 : 0) | (byte) ((contactData4.firstStyle & 255) << 2) | ((contactData4.firstColor & 255) << 8);
        // The option word also carries bit 1 for visible, the style shifted left by 2 and the
        // colour in the high byte; the mask word starts with bit 0 for enabled.
        int b4 = contactData4.firstEnabled ? 1 : 0;
        // Mask bits 1 to 5 mark label, caption, text, tip and note in that order; enabled with
        // only caption and note present gives 1 | 4 | 32 = 37.
        if (!StringUtil.isEmpty(contactData4.firstLabel)) {
            b3 |= 1;
            b4 |= 2;
        }
        if (!StringUtil.isEmpty(this.contact.firstCaption)) {
            b3 |= 1;
            b4 |= 4;
        }
        if (!StringUtil.isEmpty(this.contact.firstText)) {
            b3 |= 1;
            b4 |= 8;
        }
        if (!StringUtil.isEmpty(this.contact.firstTip)) {
            b3 |= 1;
            b4 |= 16;
        }
        if (!StringUtil.isEmpty(this.contact.firstNote)) {
            b3 |= 1;
            b4 |= 32;
        }
        // The first group's words go to 19 and 21, and the second group's to 25 and 27; bytes 23
        // and 24 are left zero.
        System.arraycopy(DocUtils.intToBytes(b3), 0, this.data, 19, 2);
        System.arraycopy(DocUtils.intToBytes(b4), 0, this.data, 21, 2);
        ContactData contactData5 = this.contact;
        // The second group uses the same encoding as the first.
        int b7 = (contactData5.secondVisible ? 2 : 0) | (byte) ((contactData5.secondStyle & 255) << 2) | ((contactData5.secondColor & 255) << 8);
        int b8 = contactData5.secondEnabled ? 1 : 0;
        if (!StringUtil.isEmpty(contactData5.secondLabel)) {
            b7 |= 1;
            b8 |= 2;
        }
        if (!StringUtil.isEmpty(this.contact.secondCaption)) {
            b7 |= 1;
            b8 |= 4;
        }
        String str = this.contact.secondText;
        if (str != null && !"".equals(str)) {
            b7 |= 1;
            b8 |= 8;
        }
        if (!StringUtil.isEmpty(this.contact.secondTip)) {
            b7 |= 1;
            b8 |= 16;
        }
        if (!StringUtil.isEmpty(this.contact.secondNote)) {
            b7 |= 1;
            b8 |= 32;
        }
        System.arraycopy(DocUtils.intToBytes(b7), 0, this.data, 25, 2);
        System.arraycopy(DocUtils.intToBytes(b8), 0, this.data, 27, 2);
        byte[] bArr4 = this.data;
        ContactData contactData6 = this.contact;
        // The two styles are also stored as raw bytes at 29 and 33.
        bArr4[29] = contactData6.firstStyle;
        bArr4[33] = contactData6.secondStyle;
        OfficeMathUtil.writeLengthPrefixed(contactData6.title, bArr4, 37);
        // The end of the title is recomputed with the same call used for sizing, not taken from
        // the write.
        int c2 = RecordUtil.stringSize(this.contact.title, 2, 4 + 37);
        byte[] bArr5 = this.contact.firstData;
        // A missing data block still advances the offset by 8, matching the size sum, so those
        // bytes stay zero.
        if (bArr5 != null) {
            System.arraycopy(bArr5, 0, this.data, c2, bArr5.length);
            c2 += this.contact.firstData.length;
        } else {
            c2 += 8;
        }
        byte[] bArr6 = this.data;
        OfficeMathUtil.writeNullableString(this.contact.firstLabel, bArr6, c2);
        String str2 = this.contact.firstLabel;
        // Each string advances the offset by 4 plus two bytes per character, so null and "" both
        // take 4 and "Ann" takes 10.
        int length = (str2 == null ? 0 : str2.length() * 2) + 4 + c2;
        byte[] bArr7 = this.data;
        OfficeMathUtil.writeNullableString(this.contact.firstCaption, bArr7, length);
        String str3 = this.contact.firstCaption;
        int length2 = (str3 == null ? 0 : str3.length() * 2) + 4 + length;
        byte[] bArr8 = this.data;
        OfficeMathUtil.writeNullableString(this.contact.firstText, bArr8, length2);
        String str4 = this.contact.firstText;
        int length3 = (str4 == null ? 0 : str4.length() * 2) + 4 + length2;
        byte[] bArr9 = this.data;
        OfficeMathUtil.writeNullableString(this.contact.firstTip, bArr9, length3);
        String str5 = this.contact.firstTip;
        int length4 = (str5 == null ? 0 : str5.length() * 2) + 4 + length3;
        byte[] bArr10 = this.data;
        OfficeMathUtil.writeNullableString(this.contact.firstNote, bArr10, length4);
        String str6 = this.contact.firstNote;
        int length5 = (str6 == null ? 0 : str6.length() * 2) + 4 + length4;
        byte[] bArr11 = this.contact.secondData;
        // The second group's data block follows the same 8-byte rule as the first.
        if (bArr11 != null) {
            System.arraycopy(bArr11, 0, this.data, length5, bArr11.length);
            length5 += this.contact.secondData.length;
        } else {
            length5 += 8;
        }
        byte[] bArr12 = this.data;
        OfficeMathUtil.writeNullableString(this.contact.secondLabel, bArr12, length5);
        String str7 = this.contact.secondLabel;
        int length6 = (str7 == null ? 0 : str7.length() * 2) + 4 + length5;
        byte[] bArr13 = this.data;
        OfficeMathUtil.writeNullableString(this.contact.secondCaption, bArr13, length6);
        String str8 = this.contact.secondCaption;
        int length7 = (str8 == null ? 0 : str8.length() * 2) + 4 + length6;
        byte[] bArr14 = this.data;
        OfficeMathUtil.writeNullableString(this.contact.secondText, bArr14, length7);
        String str9 = this.contact.secondText;
        int length8 = (str9 == null ? 0 : str9.length() * 2) + 4 + length7;
        byte[] bArr15 = this.data;
        OfficeMathUtil.writeNullableString(this.contact.secondTip, bArr15, length8);
        String str10 = this.contact.secondTip;
        if (str10 != null) {
            i4 = str10.length() * 2;
        }
        // Same step as stringSize for the tip, with i4 still 0 when the tip is null.
        int i5 = length8 + i4 + 4;
        byte[] bArr16 = this.data;
        OfficeMathUtil.writeNullableString(this.contact.secondNote, bArr16, i5);
        String str11 = this.contact.secondNote;
        // The note is the last field, so the record id is set after it without further offset
        // tracking.
        this.recordId = 415;
    }

    public static int stringSize(String str) {
        // Bytes one string takes in the record: 4 plus two per character, so null gives 4.
        return (str == null ? 0 : str.length() * 2) + 4 + 0;
    }
}
