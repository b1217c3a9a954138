/*
 * Exposes an in-memory byte array as a content source: open streams the array, and read reports
 * whether any array was given.
 */
package app.pdf;

import app.io.ByteSource;
import app.io.ByteStream;
import app.util.StringUtil2;

public final class MemoryFont extends ContentSource {
    public final byte[] data;

    public MemoryFont(byte[] data) {
        this.data = data;
    }

    @Override
    public final ByteSource open() {
        return new ByteStream(this.data, true);
    }

    @Override
    public final boolean read() {
        return this.data != null;
    }

    @Override
    public final String toString() {
        return "MemoryFont[" + StringUtil2.asString(this.data) + "]";
    }
}
