package app.shape;

/**
 * An item waiting to be written in a sheet's pending list (LayoutContext.insertSorted), kept in
 * order of where its span starts.
 */
public final class SortedItem {
    public Span range = new Span();
}
