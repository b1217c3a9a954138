/*
 * Packs number-coercion settings into one int. The low four bits hold a type id, bit 0x10 marks
 * that an error override was set, and bit 0x20 is a boolean flag. Bits 8–10 and 11–13 each hold an
 * ErrorValue index. The named setters forward to setPatternId, setBorder, setFill and setWrapText,
 * and the getters decode the same bits.
 */
package app.shape;

public final class NumberCoercionOptions {
    // The formula functions' names for the same settings: the coercion type (low four bits), the
    // value a cell with no number yields (getHAlign) and the error override (getVAlign).
    public final void setType(int type) {
        setPatternId(type);
    }

    public final void setOffset(int type) {
        setPatternId(type);
    }

    public final void setFlags(int type) {
        setPatternId(type);
    }

    public final void setEmptyValue(ErrorValue.ValueError value) {
        setBorder(value);
    }

    public final void setTarget(ErrorValue.ValueError value) {
        setBorder(value);
    }

    public final void setInvalidValue(ErrorValue.ValueError error) {
        setFill(error);
    }

    public final void setErrorValue(ErrorValue.ValueError error) {
        setFill(error);
    }

    public final void setFlag(boolean dropInvalid) {
        setWrapText(dropInvalid);
    }

    public int flags;

    public NumberCoercionOptions(int kind) {
        // A kind other than 1 sets every bit but the sign: pattern 15, both indices 7, and all
        // flags true. Kind 1 gets 0x740: pattern 0, bit 0x40 set, index 7 at bit 8 and index 0 at
        // bit 11.
        if (kind != 1) {
             flags = 0x7FFFFFFF;
             return;
        }
        flags = 0x740;
    }

    public NumberCoercionOptions() {
        flags = Integer.MAX_VALUE;
    }

    public final int getPatternId() {
        return (byte)((byte)flags & 0xF) & 0xFF;
    }

    public final void setPatternId(int id) {
        // Ids 0 to 15 fit the cleared nibble; for example, id 3 on 0x7FFFFFFF gives 0x7FFFFFF3.
        flags = (flags & ~0xF) | (byte)id;
    }

    public final void setBorder(ErrorValue.ValueError border) {
        // Null ors in 0x700, so any old index becomes 7. A non-null value stores index 6,
        // whichever error it is.
        if (border == null) {
            flags |= 0x700;
        } else {
            flags = (flags & ~0x700) | 0x600;
        }
    }

    public final void setWrapText(boolean diagonalUp) {
        if (diagonalUp) {
            flags |= 0x20;
        } else {
            flags &= ~0x20;
        }
    }

    public final void setFill(ErrorValue.ValueError fill) {
        // Each call sets bit 0x10; null puts index 7 into bits 11–13, and a non-null error puts
        // index 6 there.
        flags |= 0x10; // 0b00000000_00010000
        if (fill == null) {
            flags |= 0x3800; // 0b00111000_00000000
        } else {
            flags = (flags & ~0x3800) | 0x3000;
        }
    }

    public final boolean isLocked() {
        return (flags & 0x20) != 0;
    }

    public final boolean isHidden() {
        return (flags & 0x40) != 0;
    }

    public final ErrorValue getHAlign() {
        return ErrorValue.fromIndex((flags >> 8) & 7);
    }

    public final boolean isBold() {
        return (flags & 0x10) != 0;
    }

    public final ErrorValue getVAlign() {
        return ErrorValue.fromIndex((flags >> 11) & 7);
    }

}
