/*
 * Holds a list of unsigned 32-bit values and converts it to and from a byte stream of
 * little-endian four-byte words. Reads mask a long index to its low 32 bits. findOther returns the
 * entry at an index only when that index exists and its entry differs from the one given.
 */
package app.shape;

import app.util.ListUtil;
import java.util.ArrayList;
import app.io.ByteStream;
import app.io.PeekReader;

public class OffsetTable {
    public final ArrayList values;

    public OffsetTable(int kind) {
        if (kind != 1) {
            this.values = new ArrayList();
            return;
        }
        this.values = new ArrayList();
    }

    public OffsetTable(ByteStream stream) {
        this.values = new ArrayList();
        // Reading starts at offset 0 whatever the stream's position. The count is size / 4, so 1
        // to 3 trailing bytes are ignored; for example, 10 bytes give 2 values.
        stream.seek(0L);
        int count = (int) stream.size() / 4;
        PeekReader reader = new PeekReader(stream);

        for (int i = 0; i < count; ++i) {
            ListUtil.add(reader.readUnsignedInt(), this.values);
        }
    }

    public final OffsetEntry getItem(long index) {
        return (OffsetEntry) this.values.get((int) (index & 0xFFFFFFFFL));
    }

    public final OffsetEntry findOther(OffsetEntry entry, long index) {
        // The all-ones 32-bit index returns null at once, as does an index past the end or one
        // holding the same object as entry.
        if (index != 4294967295L) {
            long position = 0xFFFFFFFFL & index;
            if (position >= 0L && position < (long) this.values.size() && entry != this.getItem(index)) {
                return this.getItem(index);
            }
        }
        return null;
    }

    public final long getLongAt(long index) {
        return ((Long) this.values.get((int) (index & 0xFFFFFFFFL))).longValue();
    }

    public final ByteStream toBytes() {
        ByteStream stream = new ByteStream();
        byte[] buffer = new byte[16];

        for (long index = 0L; (index & 0xFFFFFFFFL) < (long) this.values.size(); ++index) {
            // Each value is written low byte first, so 0x01020304 becomes 04 03 02 01; only the
            // first 4 bytes of the buffer are used.
            int value = (int) (0xFFFFFFFFL & this.getLongAt(index));
            buffer[0] = (byte) value;
            buffer[1] = (byte) (value >> 8);
            buffer[2] = (byte) (value >> 16);
            buffer[3] = (byte) (value >> 24);
            stream.write(buffer, 0, 4);
        }

        return stream;
    }
}
