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

    /**
     * What the section multiplies the number by: 100 for each '%', 1000 for each comma after the
     * digit placeholders.
     */
    public double factor = 1;

    /**
     * The decimals digit of the section's CELL("format") code, e.g. 2 in "F2".
     */
    public final int code() {
        return this.fractionDigits;
    }
}
