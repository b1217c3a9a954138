package hooks;

/* Stand-in for an R8-merged index-holder singleton of the SDK roles that SeriesLayout carries (EMPTY): its kind number only; nothing in the tree reads more of it. */
public final class IndexHolder {
    public final int kind;

    public IndexHolder(int kind) {
        this.kind = kind;
    }
}
