package app.shape;

/**
 * A trendline of a DocumentView series (RowList, ShapeNode3.connectorLinks, Session.getLayout; a
 * Sprite's twin is PageChartTrendline): the row it stands for, its value and offset, which a logarithmic
 * value axis turns into logarithms (SeriesLayout), its line and its label (CommentShape copies
 * both back to the series' trendline). RowList.indexOf appends one per call.
 */
public final class RowEntry {
    public DocumentView view;
    public RowList owner;
    public int row;
    public double value;
    public double offset;
    public boolean disposed;
    /** The trendline's line format (kind 19: weaker reading, between the error bars' 18 and the drop lines' 20). */
    public LineShape2 line;
    /** The trendline's label (equation or R-squared), laid out as the chart's labels (kind 13, as PageChartTrendline's). */
    public ReportCell text;

    public RowEntry(DocumentView view, RowList owner) {
        this.view = view;
        this.owner = owner;
        this.line = new LineShape2(view, 19);
        this.text = new ReportCell(view, this, 13);
    }

    /** Marks the entry disposed when its series is released; later calls do nothing. */
    public final void markDisposed(boolean release) {
        this.disposed = true;
    }
}
