package common;

/* Stand-in for an R8-merged counter singleton of the SDK roles that SeriesLayout carries (EMPTY_COUNTER): its kind number only; nothing in the tree reads more of it. */
public final class Counter {
    public final int kind;

    public Counter(int kind) {
        this.kind = kind;
    }
}
