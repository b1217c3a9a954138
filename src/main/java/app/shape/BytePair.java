/*
 * Holds a key byte array and a value byte array by reference. The no-argument constructor leaves
 * both null.
 */
package app.shape;

public final class BytePair {
    public byte[] keyBytes;
    public byte[] valueBytes;

    public BytePair(byte[] key, byte[] value) {
        this.keyBytes = key;
        this.valueBytes = value;
    }

    public BytePair() {
    }
}
