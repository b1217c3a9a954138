package app.shape;

/**
 * A row's header in the cell table, as PackedPage stores it: two flag bytes, the row index, the
 * height in twentieths of a point and the style index (15, the default style, when none is set).
 * Flag byte 0: 0x80 the row has its own style, 0x40 a custom height, 0x20 hidden. Flag byte 1:
 * the outline level in the low three bits, 0x08 collapsed, 0x10 and 0x20 thick top and bottom
 * borders. A mask selects the parts that a copy or a read takes: 1 the flag bytes, 2 the row
 * index, 4 the height, 8 the style index.
 */
public final class Attributes {
    public byte flags;
    public byte bits;
    public int row;
    public short height;
    public int styleIndex = 15;

    public Attributes() {
    }

    public Attributes(Attributes other) {
        this.copyFrom(other);
    }

    public final void copyFrom(Attributes other) {
        this.copyFrom(other, 15);
    }

    public final void copyFrom(Attributes other, int mask) {
        if ((mask & 1) != 0) {
            this.flags = other.flags;
            this.bits = other.bits;
        }
        if ((mask & 2) != 0) {
            this.row = other.row;
        }
        if ((mask & 4) != 0) {
            this.height = other.height;
        }
        if ((mask & 8) != 0) {
            this.styleIndex = other.styleIndex;
        }
    }

    /**
     * A new row's header for sheet: its row index with the sheet's default height, custom-height and
     * hidden state, and the default style.
     */
    public final void set(int row, Worksheet4 sheet) {
        this.row = row;
        this.height = (short) sheet.defaultRowHeight;
        this.flags = 0;
        this.bits = 0;
        this.styleIndex = 15;
        this.setFlagged(!sheet.isDefaultRowHeightSynced());
        this.setHidden(sheet.isDefaultRowHidden());
    }

    /** The row is hidden. */
    public final boolean isHidden() {
        return isFlagSet(this.flags);
    }

    public final void setHidden(boolean hidden) {
        this.flags = withFlag(this.flags, hidden);
    }

    /** The row carries its own style index. */
    public final boolean hasStyle() {
        return isNoValue(this.flags);
    }

    /** The row has a custom height. */
    public final boolean isFlagged() {
        return (this.flags & 0x40) != 0;
    }

    public final void setFlagged(boolean custom) {
        this.flags = (byte) (custom ? this.flags | 0x40 : this.flags & 0xBF);
    }

    public final boolean isCollapsed() {
        return (this.bits & 0x08) != 0;
    }

    /** Bit 0x80 of the first flag byte: the row carries its own style index. */
    public static boolean isNoValue(byte flags) {
        return (flags & 0x80) != 0;
    }

    /** Bit 0x20: in the first flag byte the row is hidden. */
    public static boolean isFlagSet(byte flags) {
        return (flags & 0x20) != 0;
    }

    public static byte withFlag(byte flags, boolean set) {
        return (byte) (set ? flags | 0x20 : flags & 0xDF);
    }

    /** set under the name the CSV import uses. */
    public final void init(int row, Worksheet4 sheet) {
        this.set(row, sheet);
    }
}
