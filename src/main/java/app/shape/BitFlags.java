package app.shape;

/**
 * Setters replace only bits 0-1 and keep the upper bits.
 */
public final class BitFlags {
    public byte flags;
    public final int index;
    public Object value;

    public BitFlags(int index) { this.index = index; }
    public BitFlags(int index, int raw) { this.index = index; this.flags = (byte) raw; }

    // Clears bits 0-1 and ORs raw into the flags
    public void setLowBits(int raw) {
        int masked = flags & 0xFC; // clear bits 0-1
        // raw is ORed in unmasked, so it must be 0 to 3 or it sets upper bits.
        masked |= raw;
        flags = (byte) masked;
    }

    // Clears bits 0-1 and ORs in 3 - raw - c
    public void setFromPair(int raw, int c) {
        // Example: raw 1 and c 1 give 1. raw + c must stay within 0 to 3.
        int computed = 3 - raw - c;
        int masked = flags & 0xFC;
        masked |= computed;
        flags = (byte) masked;
    }

    // Returns true when bit 6 is NOT set
    public boolean isNotFlagged() {
        return (flags & 0x40) == 0;
    }

    // Sets bits 0-1 to 1 when raw is zero, otherwise to 0
    public void setFlagFromZero(int raw) {
        int flagVal = (raw == 0) ? 1 : 0;
        int masked = flags & 0xFC;
        masked |= flagVal;
        flags = (byte) masked;
    }

    // Returns the two least-significant bits of flags
    public int getLowBits() {
        // Masking with 0xFF undoes sign extension of a negative byte before the low bits are
        // taken.
        int raw = flags & 0xFF;
        return raw & 3;
    }

    /**
     * As a sort slot (RankedInserter, FormulaFunctions.sortOrder): index is the row, the low bits
     * tell a group of equal keys from its neighbours, and value is the key.
     */
    public int getGroup() {
        return getLowBits();
    }

    /** Starts a group of its own next to a group with the given bits. */
    public void setGroup(int neighbour) {
        setFlagFromZero(neighbour);
    }

    /** The slot's key is blank (or was never set); blank keys sort after all others. */
    public boolean isMarked() {
        return this.value == null || ((Selectable) this.value).isEmpty();
    }
}
