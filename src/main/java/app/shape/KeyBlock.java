/*
 * Holds a byte payload with its keys and their smallest and largest key, all set through the
 * constructor.
 */
package app.shape;

public final class KeyBlock {

    public KeyBlock(byte[] payload, long[] keys, long st, long et) {
        this.minKey = st;
        this.maxKey = et;
        this.payload = payload;
        this.keys = keys;
    }

    public long minKey;
    public byte[] payload;
    public long[] keys;
    public long maxKey;
}
