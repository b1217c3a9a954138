package app.shape;

/**
 * A trendline of a chart series (Sprite): its line format, its label (the equation or R-squared
 * text) and the values a logarithmic axis turns into logarithms (x on the category axis, value on
 * the value axis). The DocumentView series keep theirs as RowEntry in a RowList; a Sprite keeps
 * these in its LookupSet.
 */
public final class PageChartTrendline {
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

    public PageChartTrendline(DocumentPage page, LookupSet owner) {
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

    /**
     * The trendline's settings as the chart model gives them (ChartConverter, from the series'
     * Widget). row is the type (LookupSet.indexOf: 1-5 as the model's, 0 otherwise).
     */
    public boolean autoName = true;
    public String name;
    public int order = 2;
    public int period = 2;
    public double forward;
    public double backward;
    public boolean interceptSet;
    public double intercept;
    public boolean showRSquared;
    public boolean showEquation;

    /** The line format (copyTextProperties' target) and the label (applyLabelFormat's). */
    public final ChartElement h() { return this.lineStyle; }
    public final Lifecycle e() { return this.label; }
    public final void v(boolean auto) { this.autoName = auto; }
    public final void l(String text) { this.name = text; }
    /** Polynomial order (type 4) and moving-average period (type 3). */
    public final void c(int value) { this.order = value; }
    public final void f(int value) { this.period = value; }
    /** Forecast forward/backward, in category units. */
    public final void k1(double value) { this.forward = value; }
    public final void q(double value) { this.backward = value; }
    /** Set only when the model gives an intercept. */
    public final void m1(double value) { this.intercept = value; this.interceptSet = true; }
    public final void o(boolean value) { this.showRSquared = value; }
    public final void m(boolean value) { this.showEquation = value; }

    /** The trendline's place among its series' trendlines (the model's zOrder; ChartConverter's j; weaker reading). */
    public int zOrder;
    public final void j(int value) { this.zOrder = value; }
}
