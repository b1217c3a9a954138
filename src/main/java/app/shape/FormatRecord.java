/*
 * Builds binary records of several layouts from different model objects, each constructor setting
 * a record id and, except the no-argument one, filling the byte array data at fixed offsets.
 * Multi-byte numbers go through DocUtils conversions copied in with arraycopy. Strings are sized
 * by RecordUtil and written by OfficeMathUtil. Each data array is allocated at its final size
 * before anything is written into it.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import static java.lang.System.arraycopy;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class FormatRecord extends BinaryRecord {

    public FormatRecord(PivotAreaRule format) {
        this.recordId = (short) 1161;
        // The style variant needs 16 more bytes for the four border bytes written at offsets 12,
        // 16, 20 and 24; the plain one stops at 12.
        this.data = new byte[format.isStyleFlag() ? 28 : 12];
        // Low bytes 255 and 254 are written as the full four-byte ints -1 and -2; any other level
        // keeps only the first byte of its two-byte form, at offset 4.
        if ((format.indentLevel & 255) == 255) {
            arraycopy(DocUtils.intToBytes(-1), 0, this.data, 4, 4);
        } else if ((format.indentLevel & 255) == 254) {
            arraycopy(DocUtils.intToBytes(-2), 0, this.data, 4, 4);
        } else {
            arraycopy(DocUtils.shortToBytes((short) format.indentLevel), 0, this.data, 4, 1);
        }
        this.data[8] = format.getVerticalAlign();
        // Each condition sets one bit of the flag byte at offset 9, from bit 0 for wrap text up to
        // bit 7 for bit 2 of extraFlags; e.g. wrap plus merged gives 1 | 8 = 9.
        byte flags = 0;
        if (format.isWrapText()) {
            flags = (byte) (0 | 1);
        }
        if (format.isShrink()) {
            flags = (byte) (flags | 2);
        }
        if (format.isJustify()) {
            flags = (byte) (flags | 4);
        }
        if (format.isMerged()) {
            flags = (byte) (flags | 8);
        }
        if ((format.flags & 65535 & 16384) != 0) {
            flags = (byte) (flags | 16);
        }
        if (format.isFlagged()) {
            flags = (byte) (flags | 32);
        }
        if (format.isStyleFlag()) {
            flags = (byte) (flags | 64);
        }
        if ((format.extraFlags & 65535 & 2) != 0) {
            flags = (byte) (flags | 128);
        }
        this.data[9] = flags;
        // Packs the horizontal alignment's low byte with (borderTop + 15) shifted left four,
        // keeping two bytes at offset 10; e.g. alignment 2 and borderTop 1 give 2 | (16 << 4) =
        // 258.
        arraycopy(DocUtils.intToBytes((format.getHorizontalAlign() & 255) | (((format.borderTop & 255) + 15) << 4)), 0, this.data, 10, 2);
        if (format.isStyleFlag()) {
            this.data[12] = format.borderBottom;
            this.data[16] = format.borderLeft;
            this.data[20] = format.borderRight;
            this.data[24] = format.diagonal;
        }
    }

    /**
     * A pivot page field (record 289, as SheetReader2 reads it back): the 13-byte header holds the
     * field id at 0-3, the item at 4-7 (0x1000FE all items), the base field at 8-11 and flags at 12
     * (1 name, 2 caption).
     */
    public FormatRecord(ConnectionRequest settings) {
        this.recordId = (short) 289;
        CellSettings details = settings.itemRef;
        // offset starts right after the 13-byte header and, once the text is written, moves past
        // it so the label follows.
        int offset = 13;
        int len;
        byte flags;
        if (details.text != null) {
            // The size is computed through RecordUtil.stringSize from the header onward, and the
            // label's size is chained onto the running length.
            len = RecordUtil.stringSize(details.text, 2, 4 + 13);
            flags = (byte) 1;
        } else {
            len = 13;
            flags = 0;
        }
        if (details.label != null) {
            len = RecordUtil.stringSize(details.label, 2, 4 + len);
            flags |= 2;
        }
        this.data = new byte[len];
        arraycopy(DocUtils.intToBytes(settings.id), 0, this.data, 0, 4);
        short value = settings.itemRef.value;
        // The value 32765 is written as four fixed bytes instead of through its own conversion.
        if (value == 32765) {
            byte[] errCode = this.data;
            errCode[4] = -2;
            errCode[5] = 0;
            errCode[6] = 16;
            errCode[7] = 0;
        } else {
            arraycopy(DocUtils.longToBytes(value), 0, this.data, 4, 4);
        }
        arraycopy(DocUtils.intToBytes(settings.itemRef.count), 0, this.data, 8, 4);
        this.data[12] = flags;
        // writeLengthPrefixed returns the next free offset, where the label then starts.
        if (details.text != null) {
            offset = OfficeMathUtil.writeLengthPrefixed(details.text, this.data, 13);
        }
        if (details.label != null) {
            OfficeMathUtil.writeLengthPrefixed(details.label, this.data, offset);
        }
    }

    public FormatRecord(Groups groups) {
        int len;
        this.recordId = (short) 500;
        // Each group item takes 16 bytes after an 8-byte head; a null list leaves just the head,
        // e.g. three items give 8 + 48 = 56 bytes.
        if (groups.items == null) {
            len = 0;
        } else {
            len = groups.items.size() * 16;
        }
        this.data = new byte[8 + len];
        // Only two bytes each of first and second are kept, at offsets 0 and 2; the items are
        // handed to writeItems starting at offset 4.
        arraycopy(DocUtils.intToBytes(groups.first), 0, this.data, 0, 2);
        arraycopy(DocUtils.intToBytes(groups.second), 0, this.data, 2, 2);
        OfficeMathUtil.writeItems(4, groups.items, this.data);
    }

    /**
     * Carries only the record id; data is not set here.
     */
    public FormatRecord() {
        this.recordId = (short) 44;
    }

    public FormatRecord(ValueSlot slot) {
        // A slot with neither flag gets id 21 and an 8-byte body holding only the number; either
        // flag switches to id 28 and 14 bytes, so the flag byte at offset 8 fits.
        this.recordId = (short) (!slot.enabled && !slot.visible ? 21 : 28);
        this.data = new byte[slot.enabled ? (short) 14 : slot.visible ? (short) 14 : (short) 8];
        // Integers and Doubles are stored as 8-byte doubles; a Long is stored as a double only
        // when negative, otherwise as its raw long bytes.
        if (slot.value instanceof Integer) {
            arraycopy(DocUtils.doubleToBytes(((Integer) slot.value).intValue()), 0, this.data, 0, 8);
        } else if (slot.value instanceof Double) {
            arraycopy(DocUtils.doubleToBytes(((Double) slot.value).doubleValue()), 0, this.data, 0, 8);
        } else {
            double l = ((Long) slot.value).longValue();
            if (l < 0.0) {
                arraycopy(DocUtils.doubleToBytes(l), 0, this.data, 0, 8);
            } else {
                arraycopy(DocUtils.longToBytes(((Long) slot.value).longValue()), 0, this.data, 0, 8);
            }
        }
        // Enabled sets bit 1 and visible ORs in bit 0, so both together give 3.
        if (slot.enabled) {
            this.data[8] = 2;
        }
        if (slot.visible) {
            this.data[8] = (byte) (this.data[8] | 1);
        }
    }
}
