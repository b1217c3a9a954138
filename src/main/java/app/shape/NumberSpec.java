package app.shape;

/**
 * What a number section of a format code holds, as TextPattern.preprocess reads it: where its
 * decimal point is and which digit placeholders it has. flags: 1 = no '0' before the point,
 * 2 = no '0' after it, 4 = thousands grouping; the high nibble counts all digit placeholders.
 */
public final class NumberSpec {
    /**
     * Position of the decimal point in the pattern, or -1 when there is none.
     */
    public short decimalIndex = -1;
    public byte flags;
    /**
     * Digit placeholders after the decimal point.
     */
    public int fractionDigits;

    public final int precision() {
        return this.fractionDigits;
    }

    public final boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }
}
