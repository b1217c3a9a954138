/*
 * Pair of longs decoded from a tag-based wire stream, compared and hashed by value.
 */
package app.shape;

public final class LongPair {
    public long first;
    public long second;

    /**
     * Reads tags until field number 0. Field 1 sets first and field 2 sets second, each as a raw
     * varint64, and other fields are skipped using the tag's minIndex. A repeated field keeps its
     * last value, and an absent one stays 0.
     */
    public static LongPair parse(WireReader reader) {
        reader.pushLimit();
        long first = 0;
        long second = 0;
        while (true) {
            IndexRange tag = reader.readTag();
            int fieldNumber = tag.maxIndex;
            if (fieldNumber == 0) {
                return new LongPair(first, second);
            }
            if (fieldNumber != 1) {
                if (fieldNumber != 2) {
                    reader.skipField(tag.minIndex);
                } else {
                    second = reader.readRawVarint64();
                }
            } else {
                first = reader.readRawVarint64();
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        LongPair longPair = (LongPair) (LongPair.class.isInstance(obj) ? obj : null);
        if (longPair == null) {
            return false;
        }
        return this.first == longPair.first && this.second == longPair.second;
    }

    @Override
    public final int hashCode() {
        // Folds each long's high and low halves together, then combines the two with a multiplier
        // of 31.
        return 31 * (int) (first ^ (first >>> 32)) + (int) (second ^ (second >>> 32));
    }

    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }
}
