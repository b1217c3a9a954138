package app.shape;

/**
 * Holds IntHolder2 entries addressed by index, by string key or by the entry itself.
 */
public interface ListStore
{
    int getFlags();

    void remove(final IntHolder2 storeViewHandler1);

    void add(final IntHolder2 storeViewHandler1);

    IntHolder2 getAt(final int ansi);

    void removeAt(final int textKey);

    boolean isEmpty();

    int size();

    IntHolder2 put(final IntHolder2 storeViewHand);

    IntHolder2 get(final String key);

    IntHolder2 create(final String node);

    long getSerial();

    void update(final IntHolder2 storeViewHandler1);

    String getName(final int ansi);
}
