package androidx.fragment.app;

/** A pair of values (a, b) of the given kind. */
public final class ValuePair {
    public final int kind;
    public Object a;
    public Object b;

    public ValuePair(int kind) {
        this.kind = kind;
    }
}
