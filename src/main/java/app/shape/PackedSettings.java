/*
 * Stores a line's formatting as a raw-unit width (scale), an offset and ten small enumerated
 * settings packed into the int field bits, each in its own bit range. Each setter maps its public
 * code to a stored raw code, clears its range with an inverted mask, ORs the raw code in and sets
 * a change bit through markDirty. Its paired getter extracts the same range and maps back, so for
 * every valid code a set followed by the paired get returns the input. The line-named methods at
 * the end forward to these setters or to inherited state methods.
 */
package app.shape;

import app.chart2.NameUtil;

public final class PackedSettings extends FillHolder {
    public int scale;
    public int offset;
    /**
     * Holds one bit per index passed to markDirty. Layout and join both use 6, and phase and hint
     * both use 9, so isDirty cannot tell those apart; nothing in this class clears a bit.
     */
    public int dirtyMask;
    /**
     * Ranges: 0-3 cap, 4-7 weight, 8-11 dash, 12-15 anchor, 16-19 fill, 20-21 join, 22-23 layout,
     * 24-27 stroke, 28-29 hint, 30-31 phase. The getters read the same places as repeat, padding,
     * bottom, wrap, top, right, left, blend, alignment and orientation.
     */
    public int bits;
    public GlyphRunList host;

    public PackedSettings(Owner owner) {
        super(owner);
        this.offset = 0;
        // Width starts at 9525 raw units, and the constructor sets no dirty bit.
        this.scale = 9525;
    }

    public final int getWrapMode() {
        // Reverses setAnchorMode: raw 0x2000 reads as 1, 0x1000 as 3, 0 as 0, and 0x4000 or
        // anything else as 2.
        switch (this.bits & 0xF000) {
            case 0:     return 0;
            case 8192:  return 1;
            case 0x1000:return 3;
            default:    return 2;
        }
    }

    public final int getOrientation() {
        // The shift is arithmetic, but the mask still isolates bits 30-31: raw 2 stored as
        // 0x80000000 shifts to -2, and -2 & 3 is 2.
        switch (this.bits >> 30 & 3) {
            case 1:  return 0;
            case 2:  return 2;
            default: return 1;
        }
    }

    public final int getLeftMode() {
        // Reverses setLayoutMode: raw 1 reads as 0, raw 2 as 2, and raw 0 or 3 as 1.
        switch (this.bits >> 22 & 3) {
            case 1:  return 0;
            case 2:  return 2;
            default: return 1;
        }
    }

    public final int getRightMode() {
        // Same decoding as getLeftMode, applied to setJoinMode's bits 20-21.
        switch (this.bits >> 20 & 3) {
            case 1:  return 0;
            case 2:  return 2;
            default: return 1;
        }
    }

    public final int getPaddingMode() {
        // Reverses setWeightMode: nibbles 1 to 6 read as 0 to 5 and 7 reads as 7. A nibble of 0,
        // stored for code 6 or any unknown code, reads as 6.
        switch (this.bits & 0xF0) {
            case 16:  return 0;
            case 32:  return 1;
            case 48:  return 2;
            case 64:  return 3;
            case 80:  return 4;
            case 96:  return 5;
            case 112: return 7;
            default:  return 6;
        }
    }

    public final int getBottomMode() {
        // Reverses setDashMode; raw 0, written for code 2 or an unknown code, reads as 2.
        switch (this.bits & 0xF00) {
            case 256:  return 3;
            case 512:  return 1;
            case 0x300:return 0;
            default:   return 2;
        }
    }

    public final int getTopMode() {
        // Reverses setFillMode, which stores codes 2, 3 and 5 as 5, 2 and 3. Raw 1 and 4 pass
        // through unchanged, and 0 or 6 and above read as 0.
        switch (this.bits >> 16 & 15) {
            case 1: return 1;
            case 2: return 3;
            case 3: return 5;
            case 4: return 4;
            case 5: return 2;
            default:return 0;
        }
    }

    public final int getRepeatMode() {
        switch (this.bits & 15) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            default:return 0;
        }
    }

    public final int getBlendMode() {
        // Same decoding as getTopMode, applied to setStrokeMode's bits 24-27.
        switch (this.bits >> 24 & 15) {
            case 1: return 1;
            case 2: return 3;
            case 3: return 5;
            case 4: return 4;
            case 5: return 2;
            default:return 0;
        }
    }

    public final int getAlignment() {
        // Same decoding as getLeftMode, applied to setHintMode's bits 28-29.
        switch (this.bits >> 28 & 3) {
            case 1:  return 0;
            case 2:  return 2;
            default: return 1;
        }
    }

    public final void setLayoutMode(int v) {
        switch (v) {
            case 0:  v = 1; break;
            case 1:  v = 0; break;
            case 2:  v = 2; break;
            default: v = 0;
        }
        // The constant is ~0xC00000, which clears bits 22-23; v is at most 2 after the switch, so
        // the OR stays inside them. Example: setLayoutMode(0) stores raw 1, and getLeftMode
        // returns 0.
        this.bits = this.bits & -12582913 | v << 22;
        this.markDirty(6);
    }

    public final void setFillMode(int v) {
        switch (v) {
            case 0:  v = 0; break;
            case 1:  v = 1; break;
            case 2:  v = 5; break;
            case 3:  v = 2; break;
            case 4:  v = 4; break;
            case 5:  v = 3; break;
            default: v = 0;
        }
        // The constant is ~0xF0000, which clears bits 16-19 before the raw code goes in.
        this.bits = this.bits & -983041 | v << 16;
        this.markDirty(5);
    }

    public final void setJoinMode(int v) {
        switch (v) {
            case 0:  v = 1; break;
            case 1:  v = 0; break;
            case 2:  v = 2; break;
            default: v = 0;
        }
        this.bits = this.bits & -3145729 | v << 20;
        this.markDirty(6);
    }

    public final void setDashMode(int v) {
        switch (v) {
            case 0:  v = 3; break;
            case 1:  v = 2; break;
            case 2:  v = 0; break;
            case 3:  v = 1; break;
            default: v = 0;
        }
        // The constant is ~0xF00, which clears bits 8-11. Example: setDashMode(1) stores raw 2, so
        // bits & 0xF00 is 512 and getBottomMode returns 1.
        this.bits = this.bits & -3841 | v << 8;
        this.markDirty(3);
    }

    public final void setCapMode(int v) {
        switch (v) {
            case 0:  v = 0; break;
            case 1:  v = 1; break;
            case 2:  v = 2; break;
            case 3:  v = 3; break;
            case 4:  v = 4; break;
            default: v = 0;
        }
        this.bits = this.bits & -16 | v << 0;
        this.markDirty(1);
    }

    public final void setWeightMode(int v) {
        switch (v) {
            case 0:  v = 16; break;
            case 1:  v = 32; break;
            case 2:  v = 48; break;
            case 3:  v = 64; break;
            case 4:  v = 80; break;
            case 5:  v = 96; break;
            case 7:  v = 112; break;
            default: v = 0;
        }
        // The constant is ~0xF0, which clears bits 4-7. The switch already yields values
        // positioned in that nibble, so the shift is 0; code 6 has no case, stores 0 and reads
        // back as 6.
        this.bits = this.bits & -241 | v << 0;
        this.markDirty(2);
    }

    public final void setPhaseMode(int v) {
        switch (v) {
            case 0:  v = 1; break;
            case 1:  v = 0; break;
            case 2:  v = 2; break;
            default: v = 0;
        }
        // The constant 0x3FFFFFFF clears bits 30-31; raw 2 sets the sign bit, which makes bits
        // negative.
        this.bits = this.bits & 1073741823 | v << 30;
        this.markDirty(9);
    }

    public final void setStrokeMode(int v) {
        switch (v) {
            case 0:  v = 0; break;
            case 1:  v = 1; break;
            case 2:  v = 5; break;
            case 3:  v = 2; break;
            case 4:  v = 4; break;
            case 5:  v = 3; break;
            default: v = 0;
        }
        // The constant is ~0x0F000000, which clears bits 24-27.
        this.bits = this.bits & -251658241 | v << 24;
        this.markDirty(8);
    }

    public final void setHintMode(int v) {
        switch (v) {
            case 0:  v = 1; break;
            case 1:  v = 0; break;
            case 2:  v = 2; break;
            default: v = 0;
        }
        // The constant is ~0x30000000, which clears bits 28-29.
        this.bits = this.bits & -805306369 | v << 28;
        this.markDirty(9);
    }

    public final void setAnchorMode(int v) {
        switch (v) {
            case 0:  v = 0; break;
            case 1:  v = 8192; break;
            case 2:  v = 16384; break;
            case 3:  v = 4096; break;
            default: v = 0;
        }
        // The constant is ~0xF000, which clears bits 12-15. The values are pre-shifted, and code 2
        // stores 0x4000, which only getWrapMode's default branch matches.
        this.bits = this.bits & -61441 | v << 0;
        this.markDirty(4);
    }

    @Override
    public final Color2 newColor() {
        return Color2.black();
    }

    @Override
    public final boolean equals(Object o) {
        PackedSettings typedThat = PackedSettings.class.isInstance(o) ? (PackedSettings)o : null;
        if (typedThat == null) {
            return false;
        }
        // dirtyMask and host are not compared, so settings that differ only in change history or
        // host are equal.
        return this.bits == typedThat.bits && this.scale == typedThat.scale && this.offset == typedThat.offset && super.equals(o);
    }

    @Override
    public final int hashCode() {
        // Only the superclass hash is used; bits, scale and offset do not affect it.
        return super.hashCode();
    }

    public final void markDirty(int field) {
        // Java uses only the low five bits of the shift count, so field must be 0 to 31 to get its
        // own bit.
        this.dirtyMask = 1 << field | this.dirtyMask;
    }

    public final boolean isDirty(int field) {
        return (this.dirtyMask >> field & 1) != 0;
    }

    public final double getScaledValue() {
        return NameUtil.unitsToValue(this.scale);
    }

    public final void setScaledValue(double scaledValue) {
        // NameUtil does the conversion, and dirty bit 0 records a width change.
        this.scale = NameUtil.valueToUnits(scaledValue);
        this.markDirty(0);
    }

    // The line's own names for the fields above: the dash style, the arrow heads at the start
    // (head) and the end (tail) of the line with their width and length, the width in points and
    // the kind of the line's fill.
    public final void setDashStyle(int style) {
        // Shares bits 4-7 with setWeightMode, so getPaddingMode reads the style back.
        setWeightMode(style);
    }

    public final void setStartArrow(int type) {
        // Start-arrow names map to the fill, join and layout bits; end-arrow names map to the
        // stroke, hint and phase bits.
        setFillMode(type);
    }

    public final void setStartArrowWidth(int width) {
        setJoinMode(width);
    }

    public final void setStartArrowLength(int length) {
        setLayoutMode(length);
    }

    public final void setEndArrow(int type) {
        setStrokeMode(type);
    }

    public final void setEndArrowWidth(int width) {
        setHintMode(width);
    }

    public final void setEndArrowLength(int length) {
        setPhaseMode(length);
    }

    /**
     * The head setters write the same bits as the start-arrow setters, so the last call of either
     * pair wins.
     */
    public final void setHeadType(int type) {
        setFillMode(type);
    }

    public final void setHeadWidth(int width) {
        setJoinMode(width);
    }

    public final void setHeadLength(int length) {
        setLayoutMode(length);
    }

    public final void setTailType(int type) {
        setStrokeMode(type);
    }

    public final void setTailWidth(int width) {
        setHintMode(width);
    }

    public final void setTailLength(int length) {
        setPhaseMode(length);
    }

    public final void setWidth(double width) {
        setScaledValue(width);
    }

    public final void setState(int type) {
        // Forwards to the inherited switchState; no dirty bit is set here.
        switchState(type);
    }

    public final ValueHolder getHolder() {
        return getSolidState();
    }

    public final void copyFrom(FillHolder other, SheetMapper mapper) {
        copyStateFrom(other, mapper);
    }
}
