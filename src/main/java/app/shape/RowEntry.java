package app.shape;

/**
 * An entry of a DocumentView series' link list (RowList, ShapeNode3.connectorLinks): the row it
 * stands for, and its value and offset, which a logarithmic value axis turns into logarithms
 * (SeriesLayout). RowList.indexOf appends one per call.
 */
public final class RowEntry {
    public DocumentView view;
    public RowList owner;
    public int row;
    public double value;
    public double offset;
    public boolean disposed;

    public RowEntry(DocumentView view, RowList owner) {
        this.view = view;
        this.owner = owner;
    }

    /** Marks the entry disposed when its series is released; later calls do nothing. */
    public final void markDisposed(boolean release) {
        this.disposed = true;
    }
}
