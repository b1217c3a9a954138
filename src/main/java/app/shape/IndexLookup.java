package app.shape;

/** A series' trendline list (Session.getLayout): RowList of RowEntry, LookupSet of PageChartTrendline. */
public interface IndexLookup {
    /** The trendline at i (a RowEntry or a PageChartTrendline). */
    Object getItem(int i);

    /** Appends a trendline for row i; returns its position. */
    int indexOf(int i);
}
