package app.shape;

/**
 * The display option bits of a pivot table view: bits 1-6 hold the number of page fields per
 * row or column, 0x20 shows the caption for empty cells, 0x40 the caption for error values.
 */
public final class OptionBits {
    public int bits;

    public final boolean has(int mask) {
        return (this.bits & mask) != 0;
    }
}
