package app.shape;

import app.util.DocUtils;
import java.util.ArrayList;

/**
 * A field of a pivot cache: its name, its shared items (values), the flags of its cache field
 * record and its grouping. Readers fill it from the cache field records (SheetStreamParser), the
 * pivot cache model builds it from a source range (PivotTableModel), and the cache writer writes
 * its items with the static record writers below.
 *
 * Flag bits (those of the cache field record): 0x01 the items are listed, 0x08 grouped on another
 * field, 0x10 range grouping, 0x20 numbers, 0x40 whole numbers only, 0x80 text, 0x100 the
 * number range is known, 0x800 dates, 0x1000 blank items, 0x8000 a field without source column.
 */
public final class Cell4 {
    public Object owner;
    public String name;
    public int flags;
    public int parentField;
    public int baseField;
    public int groupBaseField;
    public int itemCount;
    public int index = -1;
    /** Items as read from the cache field records. */
    public ArrayList items;
    /** Items as built from the source range (ValueSlot each). */
    public ArrayList values;
    public ArrayList entries;
    public ArrayList rangeItems;
    public ArrayList segments;
    public ArrayList styleHolders;
    public ShapeSettings grouping;
    public ShapeSettings settings;
    public ShapeSettings shape;
    public Object group;
    /** The cache this field's items are looked up in first (ListEntry.getValue). */
    public Cell4 cache;
    public int header;
    public boolean hidden;
    public boolean invalid;
    public boolean grouped;
    public boolean visible = true;
    public String minText;
    public String maxText;
    public byte[] rawRecord;
    public byte[] rawData;
    public byte[] rangeData;
    public byte[] payload;
    public byte[] trailer;

    public Cell4(Object owner) {
        this.owner = owner;
    }

    /** A field of a cache built from a source range; fromSource false marks a field of its own. */
    public Cell4(Object owner, String name, boolean fromSource) {
        this.owner = owner;
        this.name = name;
        this.flags = fromSource ? 0 : 0x8000;
    }

    private void setBit(int bit, boolean on) {
        this.flags = on ? (this.flags | bit) : (this.flags & ~bit);
    }

    public final boolean hasShared() {
        return (this.flags & 0x18) != 0;
    }

    public final boolean hasNumber() {
        return (this.flags & 0x40) != 0;
    }

    public final void setNumberFlag(boolean on) {
        setBit(0x40, on);
    }

    public final boolean hasText() {
        return (this.flags & 0x80) != 0;
    }

    public final void setTextFlag(boolean on) {
        setBit(0x80, on);
    }

    /** Text items were read for the field. */
    public final void setFlag(boolean on) {
        setBit(0x80, on);
    }

    public final boolean hasDate() {
        return (this.flags & 0x800) != 0;
    }

    public final void setDateFlag(boolean on) {
        setBit(0x800, on);
    }

    public final boolean isDate() {
        return hasDate();
    }

    /** Dates mixed with other values: the field does not hold dates alone. */
    public final boolean isDateTime() {
        return hasDate() && (this.flags & 0xa0) != 0;
    }

    public final void markPlaceholder(boolean on) {
        setBit(0x1000, on);
    }

    /** The field's grouping refers to another field (its startIndex). */
    public final void setLinked(boolean on) {
        setBit(0x08, on);
    }

    public final boolean isFixed() {
        return (this.flags & 0x08) != 0;
    }

    public final boolean isBlank() {
        return (this.flags & 0x8000) != 0;
    }

    public final boolean isGroup() {
        return (this.flags & 0x08) != 0 && this.styleHolders != null;
    }

    public final boolean hasShape() {
        return (this.flags & 0x10) != 0;
    }

    public final boolean isComplete() {
        return (this.flags & 0x01) != 0;
    }

    /** The number of items a grouping on this field starts from. */
    public final int computeSize() {
        return this.items != null ? this.items.size() : this.itemCount;
    }

    private static void writeHeader(byte[] buffer, int offset, int id, int length) {
        System.arraycopy(DocUtils.shortToBytes((short) id), 0, buffer, offset, 2);
        System.arraycopy(DocUtils.shortToBytes((short) length), 0, buffer, offset + 2, 2);
    }

    /** An empty item: a 4-byte record without data. */
    public static void writeNull(byte[] buffer, int offset) {
        writeHeader(buffer, offset, 0xCF, 0);
    }

    public static void writeBoolean(int offset, byte[] buffer, Boolean value) {
        writeHeader(buffer, offset, 0xCA, 2);
        System.arraycopy(DocUtils.shortToBytes((short) (value ? 1 : 0)), 0, buffer, offset + 4, 2);
    }

    public static void writeShort(byte[] buffer, int offset, short value) {
        writeHeader(buffer, offset, 0xCC, 2);
        System.arraycopy(DocUtils.shortToBytes(value), 0, buffer, offset + 4, 2);
    }

    public static void writeDoubleAt(byte[] buffer, int offset, double value) {
        writeHeader(buffer, offset, 0xC9, 8);
        System.arraycopy(DocUtils.doubleToBytes(value), 0, buffer, offset + 4, 8);
    }

    public static void writeDoubleAt(byte[] buffer, int offset, Double value) {
        writeDoubleAt(buffer, offset, value.doubleValue());
    }

    /** A date item: year and month as shorts, then day, hour, minute and second as bytes. */
    public static void writeDate(int offset, DateValue value, byte[] buffer) {
        writeHeader(buffer, offset, 0xCE, 8);
        System.arraycopy(DocUtils.shortToBytes((short) value.get(0)), 0, buffer, offset + 4, 2);
        System.arraycopy(DocUtils.shortToBytes((short) value.get(2)), 0, buffer, offset + 6, 2);
        buffer[offset + 8] = (byte) value.get(3);
        buffer[offset + 9] = (byte) value.hour();
        buffer[offset + 10] = (byte) value.minute();
        buffer[offset + 11] = (byte) value.second();
    }

    /** A text item: the character count, then the UTF-16LE characters; returns its size. */
    public static int writeString(String text, byte[] buffer, int offset) {
        int length = text.length();
        writeHeader(buffer, offset, 0xCD, 2 + length * 2);
        System.arraycopy(DocUtils.shortToBytes((short) length), 0, buffer, offset + 4, 2);
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            buffer[offset + 6 + i * 2] = (byte) c;
            buffer[offset + 7 + i * 2] = (byte) (c >> 8);
        }
        return length * 2 + 6;
    }

    /**
     * Writes the items (ValueSlot each) one after another, sized as the cache writer counts them:
     * text that StringAnalyzer takes as a short number goes as a short.
     */
    public static void writeValues(byte[] buffer, ArrayList values) {
        int offset = 0;
        for (Object item : values) {
            Object value = item == null ? null : ((ValueSlot) item).value;
            if (value == null) {
                writeNull(buffer, offset);
                offset += 4;
            } else if (value instanceof String) {
                boolean[] flag = new boolean[]{false};
                String text = (String) value;
                boolean analyzed = StringAnalyzer.analyze(text, flag);
                if (!analyzed || flag[0]) {
                    offset += writeString(text, buffer, offset);
                } else {
                    writeShort(buffer, offset, (short) Integer.parseInt(text.trim()));
                    offset += 6;
                }
            } else if (value instanceof Double || value instanceof Integer || value instanceof Long) {
                writeDoubleAt(buffer, offset, ((Number) value).doubleValue());
                offset += 12;
            } else if (value instanceof DateValue) {
                writeDate(offset, (DateValue) value, buffer);
                offset += 12;
            } else if (value instanceof Short) {
                writeShort(buffer, offset, (Short) value);
                offset += 6;
            } else if (value instanceof Boolean) {
                writeBoolean(offset, buffer, (Boolean) value);
                offset += 6;
            }
        }
    }

    /** The cache field's number format id (0 = General), as the pivot layout formats the field's captions and values; no reader fills it yet. */
    public short formatIndex;

    /*
     * The cache field record writer's names (StringPropertyRecord, SXFDB): numbers (0x20),
     * dates (0x800), range grouping (0x10), grouped on another field (0x08) and the field its
     * range grouping is based on.
     */
    public final boolean isNumeric() {
        return (this.flags & 0x20) != 0;
    }

    public final boolean isDateField() {
        return hasDate();
    }

    public final boolean isRangeGroup() {
        return hasShape();
    }

    public final boolean isGrouped() {
        return isFixed();
    }

    public final int getGroupBase() {
        return this.groupBaseField;
    }

    /** A calculated field's formula tokens (the writer's SXFORMULA length); no reader fills it yet. */
    public byte[] formulaData;
}
