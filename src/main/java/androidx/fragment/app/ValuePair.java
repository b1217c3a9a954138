package androidx.fragment.app;

/** A pair of values (first, second) of the given kind. */
public final class ValuePair {
    public final int kind;
    public Object first;
    public Object second;

    public ValuePair(int kind) {
        this.kind = kind;
    }
}
