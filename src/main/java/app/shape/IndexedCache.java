/*
 * Keeps reference-counted IntHolder2 entries in an array of slots, with plain entries also
 * reachable by their text through a hash map. acquire and add hand out slots, filling vacated
 * positions from a stack of free indices before appending at count. release and releaseAt lower
 * the count and, when it reaches zero, empty the slot, drop the map entry and push the index for
 * reuse. rebuild resets the counts from an array, compacting the slots or refilling them from
 * another store, and reports how many references moved.
 */
package app.shape;

import app.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class IndexedCache implements ListStore {
    public HashMap indexByKey;
    public int count;
    public IntHolder2[] slots;
    public IntStack freeSlots;

    public IndexedCache() {
        this.count = 0;
        this.indexByKey = new HashMap();
        this.slots = new IntHolder2[16];
        this.freeSlots = new IntStack();
    }

    public IndexedCache(IntHolder2[] slots, HashMap map, int size, IntStack freeSlots) {
        this.slots = slots;
        this.indexByKey = map;
        this.count = size;
        this.freeSlots = freeSlots;
    }

    /**
     * Returns the entry mapped to key with one more reference, or creates one with zero and lets
     * add raise it to one.
     */
    @Override
    public final IntHolder2 acquire(String key) {
        final IntHolder2 existing = (IntHolder2) this.indexByKey.get(key);
        if (existing != null) {
            existing.refCount++;
            return existing;
        }
        IntHolder2 created = new IntHolder2(key, 0);
        this.add(created);
        return created;
    }

    // Compacts the slots (or copies them from another store) and returns the summed counts of entries whose index changed.
    public final int rebuild(int[] counts, int[] newIndices, ListStore source) {
        // count is rebuilt from scratch on both branches.
        this.count = 0;
        if (source == null || source == this) {
            this.freeSlots.clear();
            int movedRefs = 0;
            int next = 0;
            // Every slot below counts.length with a positive count must hold an entry. Example:
            // slots [A,B,C] with counts [0,3,2] drops A, moves B to 0 and C to 1, sets
            // newIndices[1]=0 and newIndices[2]=1, and returns 3+2=5.
            for (int i = 0; i < counts.length; ++i) {
                final IntHolder2 holder = this.slots[i];
                final int refs = counts[i];
                if (refs > 0) {
                    ++this.count;
                    holder.refCount = refs;
                    if (i != next) {
                        newIndices[i] = next;
                        holder.index = next;
                        this.slots[next] = holder;
                        this.slots[i] = null;
                        movedRefs += refs;
                        ++next;
                    } else {
                        newIndices[i] = i;
                        ++next;
                    }
                } else if (holder != null) {
                    if (holder.isPlain()) {
                        this.indexByKey.remove(holder.text);
                    }
                    this.slots[i] = null;
                }
            }
            // Slots past counts.length keep their reference counts and are packed after the
            // counted ones, so newIndices must cover them too; each move adds that entry's count
            // to the result.
            if (this.slots.length > counts.length) {
                for (int i = counts.length; i < this.slots.length; ++i) {
                    final IntHolder2 holder = this.slots[i];
                    if (holder != null) {
                        if (i != next) {
                            movedRefs += holder.refCount;
                            this.slots[i] = null;
                        }
                        ++this.count;
                        newIndices[i] = next;
                        holder.index = next;
                        this.slots[next] = holder;
                        ++next;
                    }
                }
            }
            return movedRefs;
        }
        // In the copy path, each counted entry of source, in order, gets its new count and the
        // next dense index and is mapped if plain; the old slots and free indices are discarded.
        this.indexByKey = new HashMap();
        this.freeSlots = new IntStack();
        final ArrayList<IntHolder2> list = new ArrayList<IntHolder2>();
        int movedRefs = 0;
        for (int j = 0; j < counts.length; ++j) {
            if (counts[j] > 0) {
                final IntHolder2 value = source.get(j);
                ListUtil.append(value, list);
                final int refs = counts[j];
                value.refCount = refs;
                value.index = this.count;
                newIndices[j] = this.count;
                if (value.isPlain()) {
                    this.indexByKey.put(value.text, value);
                }
                if (this.count != j) {
                    movedRefs += refs;
                }
                this.count++;
            }
        }
        // Leaves room for 16 more entries beyond those gathered.
        final IntHolder2[] slots = new IntHolder2[list.size() + 16];
        for (int k = list.size() - 1; k > -1; --k) {
            slots[k] = list.get(k);
        }
        this.slots = slots;
        return movedRefs;
    }

    @Override
    public final IntHolder2 find(final IntHolder2 holder) {
        // Plain entries are found by text, and others by a linear scan for an editable entry whose
        // RichText content matches.
        if (holder.isPlain()) {
            final IntHolder2 found = (IntHolder2) this.indexByKey.get(holder.text);
            if (found != null) {
                return found;
            }
            return null;
        } else {
            final RichText text = (RichText) holder;
            for (int i = 0; i < this.slots.length; ++i) {
                final IntHolder2 candidate = this.slots[i];
                if (candidate != null && (candidate.isEditable()) && ((RichText) candidate).sameContent(text)) {
                    return candidate;
                }
            }
            return null;
        }
    }

    @Override
    public final void add(final IntHolder2 holder) {
        ++holder.refCount;
        if (holder.isPlain()) {
            this.indexByKey.put(holder.text, holder);
        }
        // A popped free index is reused first; otherwise the entry goes at count, relying on slots
        // below count being filled whenever the free stack is empty.
        if (this.freeSlots.size != 0) {
            final int free = this.freeSlots.pop();
            this.slots[free] = holder;
            holder.index = free;
        }
        else if (this.count >= this.slots.length) {
            this.grow();
            this.slots[this.count] = holder;
            holder.index = this.count;
        }
        else {
            this.slots[this.count] = holder;
            holder.index = this.count;
        }
        ++this.count;
    }

    @Override
    public final void store(final IntHolder2 holder) {
        // Uses the index holder already carries, and a plain holder whose slot is taken only adds
        // a reference to the occupant. grow checks count, not holder.index, so the index must
        // already fit the array.
        if (holder.isPlain()) {
            final IntHolder2 existing = this.slots[holder.index];
            if (existing != null) {
                ++existing.refCount;
                return;
            }
            this.grow();
            this.indexByKey.put(holder.text, holder);
            this.slots[holder.index] = holder;
        }
        else {
            this.grow();
            this.slots[holder.index] = holder;
        }
        ++this.count;
    }

    @Override
    public final void release(final IntHolder2 holder) {
        // Only the release that brings the count to zero frees the slot and recycles its index.
        if (--holder.refCount > 0) {
            return;
        }
        this.slots[holder.index] = null;
        if (holder.isPlain()) {
            this.indexByKey.remove(holder.text);
        }
        --this.count;
        this.freeSlots.push(holder.index);
    }

    /**
     * Works like release, but finds the entry by slot index, which must be occupied.
     */
    @Override
    public final void releaseAt(final int index) {
        final IntHolder2 holder = this.slots[index];
        if (--holder.refCount > 0) {
            return;
        }
        this.slots[holder.index] = null;
        this.freeSlots.push(holder.index);
        if (holder.isPlain()) {
            this.indexByKey.remove(holder.text);
        }
        --this.count;
    }

    @Override
    public final int size() {
        return this.count;
    }

    @Override
    public final int capacity() {
        return this.slots.length;
    }

    @Override
    public final IntHolder2 get(final int index) {
        return this.slots[index];
    }

    @Override
    public final boolean isFixed() {
        return true;
    }

    @Override
    public final IntHolder2 findByKey(final String key) {
        return (IntHolder2) this.indexByKey.get(key);
    }

    @Override
    public final long sumRefCounts() {
        // Example: a total of 0xFFFFFFFF plus a count of 1 gives 0x100000000, and the next
        // addition masks that back to 0, so only the final carry can exceed 32 bits.
        long total = 0L;
        for (int i = 0; i < this.slots.length; ++i) {
            final IntHolder2 holder = this.slots[i];
            if (holder != null) {
                // both the running total and each count are kept as unsigned 32-bit values
                total = (total & 0xFFFFFFFFL) + ((long) holder.refCount & 0xFFFFFFFFL);
            }
        }
        return total;
    }

    @Override
    public final String keyAt(final int index) {
        return this.slots[index].text;
    }

    public final void grow() {
        // Doubles the array once count + 1 reaches its length: with 16 slots, count 15 grows it to
        // 32 while count 14 leaves it alone.
        if (this.count + 1 < this.slots.length) {
            return;
        }
        final IntHolder2[] slots = new IntHolder2[this.slots.length * 2];
        for (int i = 0; i < this.slots.length; ++i) {
            slots[i] = this.slots[i];
        }
        this.slots = slots;
    }
}
