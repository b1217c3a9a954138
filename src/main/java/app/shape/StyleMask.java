/*
 * Keeps component flags in one int; two bits can be tested and set, and no method here clears
 * them.
 */
package app.shape;

public final class StyleMask {
    public int flags = 0; // Component flag bits.

    public final boolean isMarked() {
        return (flags & 0x4000000) != 0;
    }

    public final boolean isLocked() {
        return (flags & 0x10000000) != 0;
    }

    public final void setMarked()   { this.flags |= 0x4000000; }

    public final void setLocked() { this.flags |= 0x10000000; }
}
