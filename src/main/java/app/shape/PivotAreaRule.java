/*
 * Holds border bytes, an indent level and two packed flag words. In flags the low four bits read
 * back as horizontal alignment, bits 4 to 7 are written by setIndent and read by getVerticalAlign,
 * and single bits from 256 to 16384 hold rotation, wrap, shrink, justify, merge and hidden;
 * extraFlags bit 0 backs setIndentFlag and isFlagged.
 */
package app.shape;

import java.util.ArrayList;

public final class PivotAreaRule
{
    public byte          borderTop;
    public byte          borderBottom;
    public byte          borderLeft;
    public byte          borderRight;
    public byte          diagonal;
    public boolean       locked         = false;
    public ArrayList     entries        = new ArrayList();
    public byte          indentLevel    = -1;
    /**
     * 528 is 512 plus 16: wrap text on and bits 4 to 7 equal to 1, so getVerticalAlign starts at 1
     * and getHorizontalAlign at 0.
     */
    public int           flags          = 528;
    public int           extraFlags     = 0;

    public final void orFlags(byte value) {
        // The byte is sign-extended, so a negative value sets every bit from 7 upward.
        this.flags |= value;
    }

    public final void setWrapText(boolean enabled) {
        this.flags = enabled ? this.flags | 512 : this.flags & -513;
    }

    public final boolean isWrapText() {
        return (this.flags & '\uffff' & 512) != 0;
    }

    public final void setIndent(byte value) {
        // Keeps the low 16 bits except 4 to 7 and clears everything above; e.g. setIndent(3) turns
        // 528 into 560, and values above 15 carry into bit 8 and up.
        this.flags = this.flags & 0xff0f | (value & 255) << 4;
    }

    public final void setShrink(boolean enabled) {
        this.flags = enabled ? this.flags | 1024 : this.flags & -1025;
    }

    public final boolean isShrink() {
        return (this.flags & '\uffff' & 1024) != 0;
    }

    public final void setJustify(boolean enabled) {
        this.flags = enabled ? this.flags | 2048 : this.flags & -2049;
    }

    public final boolean isJustify() {
        return (this.flags & '\uffff' & 2048) != 0;
    }

    public final void setMerged(boolean enabled) {
        this.flags = enabled ? this.flags | 4096 : this.flags & -4097;
    }

    public final boolean isMerged() {
        return (this.flags & '\uffff' & 4096) != 0;
    }

    public final void setHidden(boolean enabled) {
        this.flags = enabled ? this.flags | 16384 : this.flags & -16385;
    }

    public final byte getHorizontalAlign() {
        return (byte)(this.flags & '\uffff' & 15);
    }

    public final void setIndentFlag(boolean enabled) {
        this.extraFlags = enabled ? this.extraFlags | 1 : this.extraFlags & -2;
    }

    public final byte getVerticalAlign() {
        return (byte)((this.flags & '\uffff' & 240) >> 4);
    }

    public final void setRotated(boolean enabled) {
        this.flags = enabled ? this.flags | 256 : this.flags & -257;
    }

    public final boolean isFlagged() {
        return (this.extraFlags & '\uffff' & 1) != 0;
    }

    public final boolean isStyleFlag() {
        return (this.flags & '\uffff' & 256) != 0;
    }

    /** The references (BitFlags3) under the readers' and writers' other name: the same list as entries. */
    public ArrayList comments = entries;
}
