/*
 * Stores int key/value pairs as IntPair objects in the inherited items list. Every lookup is a
 * linear scan in which the first pair with a matching key wins. addPair and addAll keep duplicate
 * keys, while putValue overwrites the first matching pair. The constructor ignores its argument.
 */
package app.shape;

import app.util.ListUtil;

public final class IntPairList extends RecordList2 {
    public IntPairList(int i) {
    }

    /**
     * Appends without checking for an existing key and returns the new pair's index, which is
     * size() - 1 after the add.
     */
    public final int addPair(int key, int value) {
        ListUtil.add(new IntPair(key, value), this.items);
        return size() - 1;
    }

    public final IntPair getPair(int i) {
        return (IntPair) this.items.get(i);
    }

    /**
     * Returns the same element as getPair.
     */
    public final IntPair getItem(int i) {
        return (IntPair) this.items.get(i);
    }

    /**
     * Changes the first pair with this key in place and stops. If no pair has the key, a new pair
     * goes at the end.
     */
    public final void putValue(int key, int value) {
        for (int i = 0; i < size(); i++) {
            if (getPair(i).a == key) {
                getPair(i).b = value;
                return;
            }
        }
        ListUtil.add(new IntPair(key, value), this.items);
    }

    /**
     * Uses addPair, so keys already present here are added again as duplicates rather than merged.
     */
    public final void addAll(IntPairList other) {
        for (int i = 0; i < other.size(); i++) {
            IntPair pair = other.getPair(i);
            addPair(pair.a, pair.b);
        }
    }

    /**
     * Returns the value of the first pair whose key matches, or the fallback when no pair matches,
     * including on an empty list.
     */
    public final int getValueOr(int key, int fallback) {
        for (int i = 0; i < size(); i++) {
            if (getPair(i).a == key) {
                return getPair(i).b;
            }
        }
        return fallback;
    }

    /**
     * Needs equal sizes and needs each pair's value to equal the other list's value for that key,
     * ignoring order. A key missing from the other list reads as 0, so {1→0} and {2→0} compare
     * equal.
     */
    public final boolean contentEquals(IntPairList other) {
        if (size() == other.size()) {
            for (int i = 0; i < size(); i++) {
                IntPair pair = getPair(i);
                if (pair.b != other.getValueOr(pair.a, 0)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
