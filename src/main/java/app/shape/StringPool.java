/*
 * Interns strings in a chained hash table so that equal text, given as a char range or as a
 * String, resolves to one pooled instance. Both intern methods compute the same seeded hash and
 * mix it with three shift-subtract steps. They then search the bucket the mask selects and, on a
 * miss, call addEntry, which prepends a chain entry and doubles the table once the count reaches
 * the mask. The seed comes from the time of day at construction, so bucket placement differs
 * between pools.
 */
package app.shape;

import java.util.Random;
import app.util.TextUtil;

public final class StringPool {
    public Entry[] buckets;
    public int mask;
    public int seed;
    public int size;

    public StringPool() {
        // Starts with 32 buckets. The mask always equals the bucket count minus one, so hash &
        // mask picks a bucket.
        this.mask = 31;
        this.buckets = new Entry[this.mask + 1];
        final DateValue now = DateValue.now();
        final Random random = RandomSource.random;
        final double serial = TextUtil.toSerialValue(now, false);
        // milliseconds elapsed in the current day
        this.seed = (int) ((serial - (long) serial) * 24 * 3600 * 1000);
    }

    public final String addEntry(final int hash, final String s) {
        final int mask = this.mask;
        final int slot = hash & mask;
        final Entry[] buckets = this.buckets;
        final Entry added = new Entry(s, hash, buckets[slot]);
        buckets[slot] = added;
        // The table resizes when the count before the increment equals the mask, for example when
        // the 32nd entry joins 32 buckets. Every entry then moves to its bucket under the doubled
        // mask.
        if (this.size++ == mask) {
            final int newMask = mask * 2 + 1;
            final Entry[] resized = new Entry[newMask + 1];
            for (int i = 0; i < buckets.length; ++i) {
                Entry following;
                for (Entry entry = buckets[i]; entry != null; entry = following) {
                    // Rehashing reuses the stored mixed hash, and prepending reverses each chain's
                    // order.
                    final int target = entry.hash & newMask;
                    following = entry.next;
                    entry.next = resized[target];
                    resized[target] = entry;
                }
            }
            this.buckets = resized;
            this.mask = newMask;
        }
        return added.text;
    }

    public final String internChars(final char[] array, final int offset, final int length) {
        // Empty input returns the literal without touching the table.
        if (length == 0) {
            return "";
        }
        final int start = this.seed + length;
        // The first step is unrolled so that this hash equals internString's loop for the same
        // text, starting from seed plus length.
        int hash = start + (start << 7 ^ array[offset]);
        final int end = offset + length;
        for (int i = offset + 1; i < end; ++i) {
            hash += hash << 7 ^ array[i];
        }
        // The mixed value, not the raw hash, is what entries store, what lookups compare, and what
        // the mask reduces.
        final int mixed1 = hash - (hash >> 17);
        final int mixed2 = mixed1 - (mixed1 >> 11);
        final int mixed3 = mixed2 - (mixed2 >> 5);
        for (Entry entry = this.buckets[this.mask & mixed3]; entry != null; entry = entry.next) {
            if (entry.hash == mixed3) {
                final String text = entry.text;
                boolean matches = false;
                // Equal hashes do not prove equal text, so the length and then each char are
                // compared.
                if (text.length() == length) {
                    int k = 0;
                    while (true) {
                        if (k >= text.length()) {
                            matches = true;
                            break;
                        }
                        if (text.charAt(k) != array[offset + k]) {
                            break;
                        }
                        k++;
                    }
                }
                if (matches) {
                    return entry.text;
                }
            }
        }
        // On a miss, a new String is copied from the range and stored.
        return this.addEntry(mixed3, new String(array, offset, length));
    }

    public final String internString(final String s) {
        final int length = s.length();
        if (length == 0) {
            return "";
        }
        int hash = length + this.seed;
        for (int i = 0; i < s.length(); ++i) {
            hash += (hash << 7 ^ s.charAt(i));
        }
        final int mixed1 = hash - (hash >> 17);
        final int mixed2 = mixed1 - (mixed1 >> 11);
        final int mixed3 = mixed2 - (mixed2 >> 5);
        for (Entry entry = this.buckets[this.mask & mixed3]; entry != null; entry = entry.next) {
            if (entry.hash == mixed3 && entry.text.equals(s)) {
                return entry.text;
            }
        }
        // On a miss, the given instance itself becomes the pooled string.
        return this.addEntry(mixed3, s);
    }

    public final class Entry {
        public final String text;
        public final int hash;
        public Entry next;

        public Entry(final String text, final int hash, final Entry next) {
            this.text = text;
            this.hash = hash;
            this.next = next;
        }

    }
}
