package androidx.fragment.app;

/** A pair of values (a, b) of the given kind. */
public final class t0_2 {
    public final int kind;
    public Object a;
    public Object b;

    public t0_2(int kind) {
        this.kind = kind;
    }
}
