/*
 * Collects bits in one long through addBits. intersects tests only the low 32 bits of both the
 * mask and the stored bits.
 */
package app.shape;

public final class LongBitSet {
    public long bits;

    public LongBitSet() {
    }

    public final boolean intersects(long mask) {
        return ((mask &= 0xFFFFFFFFL) & this.bits & 0xFFFFFFFFL) != 0L;
    }

    public final void addBits(long bits) {
        this.bits |= bits;
    }
}
