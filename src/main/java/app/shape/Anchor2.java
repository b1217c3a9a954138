/*
 * Mutable triple of an int index with short offset and extent; the no-argument constructor leaves
 * all three at zero.
 */
package app.shape;

public final class Anchor2 {
    public int index;
    public short offset, extent;

    public Anchor2() {
    }

    public Anchor2(int index, short offset, short extent) {
        this.index = index;
        this.offset = offset;
        this.extent = extent;
    }
}
