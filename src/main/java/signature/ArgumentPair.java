package signature;

/** An attribute type (its object identifier) with its value, one entry of a name's part. */
public final class ArgumentPair {
    public final Type type;
    public final Object value;

    public ArgumentPair(String oid, Object value) {
        this.type = new Type(oid);
        this.value = value;
    }

    /** An attribute type, known by its dotted object identifier (2.5.4.3 for the common name). */
    public static final class Type {
        public final String oid;

        public Type(String oid) {
            this.oid = oid;
        }

        public boolean sameAs(Type other) {
            return other != null && oid.equals(other.oid);
        }
    }
}
