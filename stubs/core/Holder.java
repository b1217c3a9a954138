package core;

/* Stand-in for an R8-merged holder singleton of the SDK roles that SeriesLayout carries: its kind number only; nothing in the tree reads more of it. */
public final class Holder {
    public final int kind;

    public Holder(int kind) {
        this.kind = kind;
    }
}
