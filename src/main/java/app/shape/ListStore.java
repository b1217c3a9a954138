/*
 * Declares a store of IntHolder2 entries addressed by key, holder or index, with add, store and
 * release operations, capacity and fixed-size queries, and a summed count.
 */
package app.shape;

public interface ListStore
{
    IntHolder2 acquire(final String key);

    IntHolder2 find(final IntHolder2 holder);

    void add(final IntHolder2 holder);

    void store(final IntHolder2 holder);

    void release(final IntHolder2 holder);

    void releaseAt(final int index);

    int size();

    int capacity();

    IntHolder2 get(final int index);

    boolean isFixed();

    IntHolder2 findByKey(final String key);

    long sumRefCounts();

    String keyAt(final int index);
}
