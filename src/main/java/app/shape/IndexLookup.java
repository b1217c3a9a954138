package app.shape;

/** A series' trendline list (Session.getLayout): RowList of RowEntry, LookupSet of Annotation2. */
public interface IndexLookup {
    /** The trendline at i (a RowEntry or an Annotation2). */
    Object getItem(int i);

    /** Appends a trendline for row i; returns its position. */
    int indexOf(int i);
}
