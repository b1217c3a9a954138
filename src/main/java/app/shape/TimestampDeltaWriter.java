/*
 * Writes a record with type code 215 that stores a timestamp list as 32-bit differences, after a
 * header of type code and optionBits. The sink's available() count, taken at the start of writeTo,
 * becomes baseTime.
 */
package app.shape;

import app.util.DocUtils;
import java.util.ArrayList;

public final class TimestampDeltaWriter extends PrefixedRecord {
    public long baseTime;
    public ArrayList timestamps;

    public TimestampDeltaWriter() {
        this.typeCode = (short) 215;
    }

    @Override
    public final void writeTo(Sink sink) {
        this.baseTime = sink.available();
        // An empty list writes a fixed body: a length of 4, then a zero int.
        if (this.timestamps.size() <= 0) {
            sink.writeShort(this.typeCode);
            sink.writeShortValue(4);
            sink.writeInt(0);
            return;
        }
        // optionBits is twice the entry count, so 3 timestamps give 6.
        this.optionBits = (short) (this.timestamps.size() * 2);
        sink.writeShort(this.typeCode);
        sink.writeShort(this.optionBits);
        int size = this.timestamps.size();
        for (int i = 0; i < size; i++) {
            long longValue = (Long) this.timestamps.get(i);
            if (i == 0) {
                long j = this.baseTime;
                // The first entry is stored as baseTime minus it, both cut to 32 bits with
                // wraparound: base 100 and stamp 40 give 60.
                sink.writeAll(DocUtils.intToBytes((int) (((j & 4294967295L) - (4294967295L & longValue)) & 4294967295L)));
            } else if (i > 1) {
                // Later entries store their low-32-bit difference from the previous entry.
                sink.writeUShort((int) ((longValue & 4294967295L) - (((Long) this.timestamps.get(i - 1)).longValue() & 4294967295L)));
            }
        }
    }
}
