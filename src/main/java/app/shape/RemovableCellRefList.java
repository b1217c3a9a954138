/*
 * Lets a cell reference list toggle membership. splitNode resolves each incoming reference and
 * appends it, but a reference already present is only flagged in a bit vector. toRefSet removes
 * the flagged items in place, keeping the rest in order, before the parent builds the set.
 */
package app.shape;

public final class RemovableCellRefList extends CellRefList {
    public BitVector removedBits;

    @Override
    public final RepeatedArray toRefSet(boolean flag) {
        if (this.removedBits != null) {
            // Compact the items, dropping those marked as removed.
            int i = 0;
            for (int i3 = 0; i3 < this.size; i3++) {
                if (!this.removedBits.getBit(i3)) {
                    if (i < i3) {
                        this.items[i] = this.items[i3];
                    }
                    i++;
                }
            }
            this.size = i;
            // Indexes shift during compaction, so the old flags no longer apply and are dropped.
            this.removedBits = null;
        }
        return super.toRefSet(flag);
    }

    @Override
    public final Selectable splitNode(Traversal traversal, Selectable ref, boolean flag) {
        Selectable leaf = ref.resolve(traversal);
        int index = indexOf(leaf);
        if (index > -1) {
            // An item added again is marked and dropped when the set is built.
            if (this.removedBits == null) {
                this.removedBits = BitVector.create(this.items.length);
            }
            this.removedBits.setBit(index, true);
            return null;
        }
        // A full array doubles, capped at maxSize when maxSize is not negative; for example, size
        // 8 with maxSize 12 grows to 12.
        if (this.size == this.items.length) {
            int maxSize = this.maxSize;
            int length = this.size << 1;
            if (maxSize >= 0) {
                length = Math.min(length, maxSize);
            }
            Selectable[] grown = new Selectable[length];
            System.arraycopy(this.items, 0, grown, 0, this.size);
            this.items = grown;
            // The flag vector is resized as well, so it keeps one bit per slot.
            if (this.removedBits != null) {
                this.removedBits = this.removedBits.resize(length);
            }
        }
        Selectable[] items = this.items;
        int i3 = this.size;
        this.size = i3 + 1;
        items[i3] = leaf;
        return null;
    }
}
