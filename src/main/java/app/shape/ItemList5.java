package app.shape;

import media.ArraySearch;
import media.Checks;

/**
 * The two constructors give the fields different meanings. The worksheet form keeps BoxedValue[]
 * in items, a free-slot IntStack in index and a SparseArrays listener. The array form keeps keys,
 * values, ranges and modes, which only findIndexAtOrAfter reads.
 */
public final class ItemList5 {
    public Object index;
    public Object items;
    public int limit;
    public Object listener;
    public final Object owner;
    public int size = 0;

    public ItemList5(Worksheet2 owner) {
        this.limit = 0;
        this.owner = owner;
        this.items = new BoxedValue[16];
        this.index = new IntStack();
    }

    public ItemList5(long[] keys, int[] values, int maxSize, long[] ranges, int[] modes) {
        int length = ranges.length;
        // All four arrays must have the same length, and size is set to that length.
        Checks.checkArgument(values.length == length);
        int keyCount = keys.length;
        Checks.checkArgument(keyCount == length);
        Checks.checkArgument(modes.length == length);
        this.owner = keys;
        this.index = values;
        this.limit = maxSize;
        this.listener = ranges;
        this.items = modes;
        this.size = keyCount;
    }

    public final BoxedValue get(int idx) {
        return ((BoxedValue[]) this.items)[idx];
    }

    /**
     * Freed slots are reused before appending. size counts live items, and limit is one past the
     * highest used slot.
     */
    public final void add(BoxedValue item) {
        if (((IntStack) this.index).size == 0) {
            int oldSize = this.size + 1;
            if (oldSize > ((BoxedValue[]) this.items).length) {
                // Growth doubles capacity, so 16 slots become 32.
                int newSize = ((BoxedValue[]) this.items).length << 1;
                if (newSize < oldSize) {
                    newSize = oldSize;
                }

                BoxedValue[] newItems = new BoxedValue[newSize];
                System.arraycopy(this.items, 0, newItems, 0, ((BoxedValue[]) this.items).length);
                this.items = newItems;
            }

            int slot = this.size;
            item.index = slot;
            ((BoxedValue[]) this.items)[slot] = item;
            int i = slot + 1;
            this.size = i;
            this.limit = i;
        } else {
            int freeSlot = ((IntStack) this.index).pop();
            ((BoxedValue[]) this.items)[freeSlot] = item;
            item.index = freeSlot;
            this.size++;
            if (freeSlot >= this.limit) {
                this.limit = freeSlot + 1;
            }
        }

        int addedIndex = item.index;
    }

    /**
     * Storing the same item again does nothing; otherwise the listener is told about the replaced
     * item first.
     */
    public final void set(int slot, BoxedValue item) {
        BoxedValue itemAt = ((BoxedValue[]) this.items)[slot];
        if (itemAt != item) {
            SparseArrays theListener = (SparseArrays) this.listener;
            if (theListener != null) {
                theListener.failRef(itemAt);
            }

            item.index = slot;
            ((BoxedValue[]) this.items)[slot] = item;
        }
    }

    public final void removeAt(int idx) {
        if (((SparseArrays) this.listener) != null) {
            ((SparseArrays) this.listener).failRef(((BoxedValue[]) this.items)[idx]);
        }

        ((BoxedValue[]) this.items)[idx] = null;
        this.size--;
        // Freeing the top slot lowers limit past any trailing empty slots and drops those from the
        // free stack. The stack then holds only empty slots below limit, and an empty stack means
        // size equals limit.
        if (this.limit == idx + 1) {
            this.limit--;
            int newLimit = idx - 1;

            // Shrink the limit past trailing empty slots and drop them from the free list
            while (newLimit > -1 && ((BoxedValue[]) this.items)[newLimit] == null) {
                int i = ((IntStack) this.index).size - 1;

                while (true) {
                    if (i <= -1) {
                        break;
                    } else if (((IntStack) this.index).data[i] == newLimit) {
                        ((IntStack) this.index).removeRange(i, 1);
                        break;
                    } else {
                        i--;
                    }
                }
                this.limit--;
                newLimit--;
            }
        } else {
            ((IntStack) this.index).push(idx);
        }
    }

    /**
     * Drops the listener and notifies the owner's tracker. This works only for the worksheet form,
     * since owner is cast to Worksheet2.
     */
    public final void reset() {
        this.items = new BoxedValue[16];
        this.index = new IntStack();
        this.listener = null;
        this.size = 0;
        this.limit = 0;
        ((Worksheet2) this.owner).workbook.tracker.invalidate();
    }

    public final void resetAll() {
        // When size equals limit there are no gaps, so every slot below limit is non-null and the
        // null check can be skipped.
        if (this.size != this.limit) {
            int i = this.limit - 1;
            while (true) {
                if (i <= -1) {
                    break;
                } else if (((BoxedValue[]) this.items)[i] != null) {
                    ((BoxedValue[]) this.items)[i].setState((byte) 0);
                }
                i--;
            }
        } else {
            int i = this.limit - 1;
            while (i > -1) {
                ((BoxedValue[]) this.items)[i].setState((byte) 0);
                i--;
            }
        }
    }

    /**
     * Starts at the ceilIndex position for ref in the ranges array and returns the first index
     * whose mode has bit 1 set, or -1 when none does.
     */
    public final int findIndexAtOrAfter(long ref) {
        int i = ArraySearch.ceilIndex((long[]) this.listener, ref, true, false);
        while (i < ((long[]) this.listener).length) {
            if ((((int[]) this.items)[i] & 1) != 0) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /** reset under the name EncryptedPackageWriter drops a sheet's formulas by (their values are kept in the cells). */
    public final void invalidate() {
        reset();
    }
}
