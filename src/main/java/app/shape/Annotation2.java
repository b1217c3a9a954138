package app.shape;

/**
 * A trendline of a chart series (Sprite): its line format, its label (the equation or R-squared
 * text) and the values a logarithmic axis turns into logarithms (x on the category axis, value on
 * the value axis). The DocumentView series keep theirs as RowEntry in a RowList; a Sprite keeps
 * these in its LookupSet.
 */
public final class Annotation2 {
    public DocumentPage page;
    public LookupSet owner;
    public int row;
    public double x;
    public double value;
    /** The line format, copied back to the series' trendline (CommentShape). */
    public Node4 lineStyle;
    /** The trendline's label; its element is laid out with the chart's text labels (mode 13). */
    public TextBox label;
    public boolean released;

    public Annotation2(DocumentPage page, LookupSet owner) {
        this.page = page;
        this.owner = owner;
        this.lineStyle = new Node4(page);
        this.label = new TextBox(page, this, 13);
    }

    /** Runs once: the label is released with its children when release is set (Sprite.release). */
    public final void release(boolean release) {
        if (this.released)
            return;
        this.released = true;
        if (release && this.label != null)
            this.label.release(true);
    }
}
