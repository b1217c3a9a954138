package encoding;

/** The explicit "no parameters" value (ASN.1 NULL) an algorithm identifier may carry (SHA-1 in k_2.C). */
public final class DefaultParameters {
    public static final DefaultParameters INSTANCE = new DefaultParameters();

    private DefaultParameters() {
    }

    @Override
    public String toString() {
        return "NULL";
    }
}
