/*
 * Groups sorted, array-backed lookup structures keyed by small integers. LongSetMap maps short
 * keys, kept ascending in parallel keys, lengths and buckets arrays, to sorted sets of long values
 * without duplicates. BucketTable pairs hashes with LongSetMap chains. Both expose their keys as
 * an IntSource, which is how LongSetMap.add searches its keys through g_2.findIndexInRange.
 */
package app.shape;

import android.support.v4.media.g_2;

import java.util.Arrays;

public final class SparseArrays {

    public final void failWithCode(int code) {
        throw null;
    }

    public final void failWithRange(int code, int subCode, int errno, int reason, int line1, int line2) {
        throw null;
    }

    public final void failRef(BoxedValue value) {
        throw null;
    }

    public final void failWithPair(int msg, int key) {
        throw null;
    }

    public final class SortedLongs {
        public int size;
        public long[] values;
    }

    public final class LongSetMap implements IntSource {
        public short[] keys;
        public int[] lengths;
        public long[][] buckets;
        /**
         * Number of keys in use; the arrays grow by doubling, and slots from count onward are
         * spare.
         */
        public int count;

        /**
         * Starts with room for two keys.
         */
        public LongSetMap() {
            count = 0;
            keys = new short[2];
            lengths = new int[2];
            buckets = new long[2][];
        }

        /**
         * Inserts value into the set for key, keeping keys and each bucket ascending; adding a
         * value already present changes nothing. The key is stored with a (short) cast, so it must
         * fit in a short to be found again.
         */
        public final void add(int key, long value) {
            int pos;

            // An empty map skips the search and stores the key at slot 0 of the initial arrays.
            if (count < 1) {
                pos = 0;
                ++count;
            } else {
                // A negative result encodes the insertion point as -pos - 1, which is decoded
                // below.
                pos = g_2.findIndexInRange(this, key, 0, count - 1);

                if (pos > -1) {
                    long[] list = buckets[pos];
                    int length = lengths[pos];
                    int offset = 0;
                    // Searches only the first length entries, because the array may hold spare
                    // zeroed slots.
                    int idx = Arrays.binarySearch(list, offset, offset + length, value);

                    if (idx > -1) {
                        return;
                    }

                    idx = -idx - 1;
                    length = lengths[pos];

                    // A full bucket doubles. With [10, 20] and length 2, adding 15 gives idx 1 and
                    // a new array [10, 15, 20, 0] with length 3.
                    if (length == list.length) {
                        long[] grown = new long[lengths[pos] << 1];

                        if (idx > 0) {
                            System.arraycopy(list, 0, grown, 0, idx);
                        }

                        if (idx < lengths[pos]) {
                            System.arraycopy(list, idx, grown, idx + 1, lengths[pos] - idx);
                        }

                        buckets[pos] = grown;
                        list = grown;
                    } else if (idx < length) {
                        System.arraycopy(list, idx, list, idx + 1, lengths[pos] - idx);
                    }

                    ++lengths[pos];
                    list[idx] = value;
                    return;
                }

                pos = -pos - 1;

                // When the key arrays are full, all three double together. For keys [3, 9] with
                // count 2 and new key 5, pos is 1, the arrays get size 4, and key 9 moves to slot
                // 2.
                if (keys.length == count) {
                    int n = count << 1;
                    short[] keys2 = new short[n];
                    int[] lengths2 = new int[n];
                    long[][] buckets2 = new long[n][];

                    if (pos > 0) {
                        System.arraycopy(keys, 0, keys2, 0, pos);
                        System.arraycopy(lengths, 0, lengths2, 0, pos);
                        System.arraycopy(buckets, 0, buckets2, 0, pos);
                    }

                    if (pos < count) {
                        System.arraycopy(keys, pos, keys2, pos + 1, count - pos);
                        System.arraycopy(lengths, pos, lengths2, pos + 1, count - pos);
                        System.arraycopy(buckets, pos, buckets2, pos + 1, count - pos);
                    }

                    keys = keys2;
                    lengths = lengths2;
                    buckets = buckets2;

                } else if (pos < count) {
                    System.arraycopy(keys, pos, keys, pos + 1, count - pos);
                    System.arraycopy(lengths, pos, lengths, pos + 1, count - pos);
                    System.arraycopy(buckets, pos, buckets, pos + 1, count - pos);
                }

                ++count;
            }

            // A new key starts a bucket of capacity two that holds only value, with the spare slot
            // left as 0.
            keys[pos] = (short) key;
            lengths[pos] = 1;
            buckets[pos] = new long[]{value, 0L};
        }

        @Override
        public final int count() {
            return count;
        }

        @Override
        public final int elementAt(int index) {
            // Returns the stored short widened to int.
            return keys[index];
        }
    }

    public final class BucketTable implements IntSource {
        /**
         * Number of hashes in use; count() reports it instead of the array length.
         */
        public int count;
        public int[] hashes;
        public LongSetMap[] chains;

        @Override
        public final int count() {
            return count;
        }

        /** The sorted hashes are searched like any IntSource; chains[i] holds the entries of hashes[i]. */
        @Override
        public final int elementAt(int index) {
            return hashes[index];
        }
    }
}
