package signature;

/**
 * One part of a distinguished name: a set of attribute type and value pairs (most parts hold
 * one, like CN=name). g_2.sameCashFlow compares two parts pair by pair.
 */
public final class ArgumentSpec {
    /** The part's pairs as stored. */
    public final Values values;

    public ArgumentSpec(ArgumentPair... pairs) {
        this.values = new Values(pairs);
    }

    /** The first pair, or null for an empty part. */
    public ArgumentPair first() {
        return values.items.length == 0 ? null : values.items[0];
    }

    /** A copy of the pairs, in stored order. */
    public ArgumentPair[] pairs() {
        return values.items.clone();
    }

    /** The stored set of pairs. */
    public static final class Values {
        public final ArgumentPair[] items;

        public Values(ArgumentPair[] items) {
            this.items = items;
        }
    }
}
