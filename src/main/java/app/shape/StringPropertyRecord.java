/*
 * Builds prefixed records whose typeCode, optionBits and data bytes come from a variant number,
 * from info text parts or from a field resolver. Sizes are summed first and data is allocated at
 * that size. Fixed offsets and length-prefixed strings are written after that. writeUnicodeString
 * advances a position shared through a one-element array.
 */
package app.shape;

import static java.lang.System.arraycopy;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import java.util.ArrayList;

public final class StringPropertyRecord extends PrefixedRecord {

    public StringPropertyRecord(int variant) {
        // Variant 1 selects type 2135 and every other value selects 2204; neither path sets data.
        if (variant != 1) {
            this.typeCode = (short) 2204;
            return;
        }
        this.typeCode = (short) 2135;
    }

    /** Writes a 2-byte length, a flag byte and the characters as two bytes each, advancing pos[0]. */
    public final void writeUnicodeString(String text, int[] pos) {
        // Expects the codec to give two bytes per character; e.g. "ab" at position 40 puts its
        // length at 40-41, the flag at 42 and the characters at 43-46.
        arraycopy(DocUtils.intToBytes(text.length()), 0, this.data, pos[0], 2);
        pos[0] = pos[0] + 2;
        byte[] buf = this.data;
        buf[pos[0]] = (byte) 1;
        pos[0] = pos[0] + 1;
        arraycopy(CharsetCodec.unicode().encode(text), 0, this.data, pos[0], text.length() * 2);
        pos[0] = RecordUtil.stringSize(text, 2, pos[0]);
    }

    public final void encodeFields(Info info, byte[] resolvedUri) {
        // Empty parts become null, so they add no bytes and their length slots stay zero.
        String v = info.getText(0, true);
        if ("".equals(v)) {
            v = null;
        }
        String u = info.getText(0, false);
        if ("".equals(u)) {
            u = null;
        }
        String k = info.getText(2, true);
        if ("".equals(k)) {
            k = null;
        }
        String i = info.getText(2, false);
        if ("".equals(i)) {
            i = null;
        }
        // optionBits serves as the total byte length: a 38-byte fixed part plus
        // RecordUtil.stringSize of each present string, counted from 3 for its 2-byte length and
        // flag byte.
        this.optionBits = 38;
        if (v != null) {
            this.optionBits += (short) RecordUtil.stringSize(v, 2, 3);
        }
        if (u != null) {
            this.optionBits += (short) RecordUtil.stringSize(u, 2, 3);
        }
        if (k != null) {
            this.optionBits += (short) RecordUtil.stringSize(k, 2, 3);
        }
        if (i != null) {
            this.optionBits += (short) RecordUtil.stringSize(i, 2, 3);
        }
        this.data = new byte[this.optionBits];
        // Bytes 0-1 hold two fixed values; a non-null resolvedUri must have at least 16 bytes,
        // which go to offsets 12-27.
        this.data[0] = (byte) -100;
        this.data[1] = (byte) 8;
        if (resolvedUri != null) {
            arraycopy(resolvedUri, 0, this.data, 12, 16);
        }
        this.data[28] = (byte) info.headerFooterFlags;
        // Character counts for the four strings sit at 30, 32, 34 and 36; an absent string leaves
        // its slot zero.
        if (v != null) {
            arraycopy(DocUtils.intToBytes(v.length()), 0, this.data, 30, 2);
        }
        if (u != null) {
            arraycopy(DocUtils.intToBytes(u.length()), 0, this.data, 32, 2);
        }
        if (k != null) {
            arraycopy(DocUtils.intToBytes(k.length()), 0, this.data, 34, 2);
        }
        if (i != null) {
            arraycopy(DocUtils.intToBytes(i.length()), 0, this.data, 36, 2);
        }
        // The strings follow the 38-byte fixed part in the same order as their length slots.
        int[] pos = new int[1];
        pos[0] = 38;
        if (v != null) {
            writeUnicodeString(v, pos);
        }
        if (u != null) {
            writeUnicodeString(u, pos);
        }
        if (k != null) {
            writeUnicodeString(k, pos);
        }
        if (i != null) {
            writeUnicodeString(i, pos);
        }
    }

    public StringPropertyRecord(Cell4 resolver) {
        this.typeCode = (short) 199;
        // The name takes one byte per character when isAsciiString holds, else two; e.g. a
        // 5-character ASCII name gives 17 + 5 = 22 bytes.
        boolean source = OfficeMathUtil.isAsciiString(resolver.name);
        this.optionBits = (short) 17;
        if (resolver.name != null) {
            this.optionBits += (short) (source ? resolver.name.length() : resolver.name.length() * 2);
        }
        this.data = new byte[this.optionBits];
        int bits = resolver.flags;
        // Bit 7 is set for fields that have text and are not numeric.
        if (resolver.hasText() && !resolver.isNumeric()) {
            bits |= 128;
        }
        // Qualifies only when flags has 0x800 and 0x100 set and 0x80 and 0x20 clear; a null or
        // empty item list keeps bit 0x400.
        if (resolver.isDateField() && (resolver.flags & 65535 & 2464) == 2304) {
            // bit 0x400 is cleared only when every item is a date
            ArrayList items = resolver.items;
            boolean allDates = items != null && items.size() != 0;
            if (allDates) {
                for (Object value : items) {
                    if (!(value instanceof DateValue)) {
                        allDates = false;
                        break;
                    }
                }
            }
            if (allDates) {
                bits &= 0xfbff;
            }
        }
        arraycopy(DocUtils.intToBytes(bits), 0, this.data, 0, 2);
        arraycopy(DocUtils.intToBytes(resolver.parentField), 0, this.data, 2, 2);
        // Offset 4 holds the group base for range groups, the base field for grouped or formula
        // fields, and zero otherwise.
        if (resolver.isRangeGroup()) {
            arraycopy(DocUtils.shortToBytes((short) resolver.getGroupBase()), 0, this.data, 4, 2);
        } else if (resolver.isGrouped() || resolver.formulaData != null) {
            arraycopy(DocUtils.shortToBytes((short) resolver.baseField), 0, this.data, 4, 2);
        } else {
            arraycopy(DocUtils.shortToBytes((short) 0), 0, this.data, 4, 2);
        }
        // Offset 6 holds a count: range items, grouping segments, 30 when there is no item list,
        // else the item list size.
        if (resolver.isRangeGroup()) {
            arraycopy(DocUtils.intToBytes(resolver.rangeItems == null ? 0 : resolver.rangeItems.size()), 0, this.data, 6, 2);
        } else if (resolver.isGrouped() && resolver.grouping != null && resolver.grouping.segments != null) {
            arraycopy(DocUtils.intToBytes(resolver.grouping.segments.size()), 0, this.data, 6, 2);
        } else if (resolver.items == null) {
            arraycopy(DocUtils.intToBytes(30), 0, this.data, 6, 2);
        } else {
            arraycopy(DocUtils.intToBytes(resolver.items.size()), 0, this.data, 6, 2);
        }
        if (resolver.isGrouped() && resolver.grouping != null && resolver.grouping.segments != null) {
            arraycopy(DocUtils.shortToBytes((short) resolver.grouping.segments.size()), 0, this.data, 8, 2);
        } else if (resolver.formulaData != null) {
            // Formula fields store the item list size here, so they expect items to be non-null.
            arraycopy(DocUtils.intToBytes(resolver.items.size()), 0, this.data, 8, 2);
        } else {
            arraycopy(DocUtils.shortToBytes((short) 0), 0, this.data, 8, 2);
        }
        // Offset 10 holds half the formula bytes past the first four; e.g. 12 bytes give (12 - 4)
        // / 2 = 4.
        if (resolver.formulaData != null && resolver.formulaData.length > 4) {
            arraycopy(DocUtils.shortToBytes((short) ((resolver.formulaData.length - 4) / 2)), 0, this.data, 10, 2);
        } else {
            arraycopy(DocUtils.shortToBytes((short) 0), 0, this.data, 10, 2);
        }
        // Offset 12 is zero for range groups, fields without items and formula fields; grouped
        // fields use itemCount, or the item list size when itemCount is zero; others use the item
        // list size.
        if (resolver.isRangeGroup() || resolver.items == null) {
            arraycopy(DocUtils.shortToBytes((short) 0), 0, this.data, 12, 2);
        } else if (resolver.isGrouped()) {
            if (resolver.itemCount == 0) {
                arraycopy(DocUtils.intToBytes(resolver.items.size()), 0, this.data, 12, 2);
            } else {
                arraycopy(DocUtils.intToBytes(resolver.itemCount), 0, this.data, 12, 2);
            }
        } else if (resolver.formulaData != null) {
            arraycopy(DocUtils.intToBytes(0), 0, this.data, 12, 2);
        } else {
            arraycopy(DocUtils.intToBytes(resolver.items.size()), 0, this.data, 12, 2);
        }
        // The character count goes at 14 and writeStringBody writes the name from offset 16.
        if (resolver.name != null) {
            arraycopy(DocUtils.intToBytes(resolver.name.length()), 0, this.data, 14, 2);
            OfficeMathUtil.writeStringBody(resolver.name, this.data, 16);
        }
    }
}
