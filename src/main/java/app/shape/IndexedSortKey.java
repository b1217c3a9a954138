package app.shape;

/**
 * A position paired with the sort key computed for the entry at that position. Sorting a list
 * of these by key (ascending; Collections.sort keeps equal keys in their order) gives the
 * permutation the chart converter applies to categories and their values alike.
 */
public final class IndexedSortKey implements Comparable {
    /** The entry's position before sorting. */
    public final int index;
    public final int key;

    public IndexedSortKey(int index, int key) {
        this.index = index;
        this.key = key;
    }

    @Override
    public int compareTo(Object o) {
        return Integer.compare(this.key, ((IndexedSortKey) o).key);
    }
}
