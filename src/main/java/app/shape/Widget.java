/*
 * A chart element tied to a ChartSeries that reaches its Chart through the series' owner chain.
 * Every constructor sets spacing to 2 by 2, applies defaults chosen by layout mode and stores the
 * series in owner3. The popup format is created only when first requested.
 */
package app.shape;

public final class Widget extends RunProperties {
    public int index;
    public CellFormat4 popup;
    public boolean autoSize;
    public String label;
    public boolean pressed;
    public boolean hovered;
    public int zOrder;
    public double posY;
    public int spacingX;
    public int spacingY;
    public double posX;
    public boolean selected;
    public double rotation;
    public NodeState style;
    public ViewNode border;
    public ChartSeries owner3;

    /**
     * Only this constructor sets a label, and it leaves autoSize false; the other two set autoSize
     * true.
     */
    public Widget(int i10, ChartSeries chartSeries, String str) {
        super((Chart) chartSeries.owner.owner, chartSeries);
        this.spacingX = 2;
        this.spacingY = 2;
        this.index = i10;
        this.label = str;
        applyDefaults(chartSeries);
        this.owner3 = chartSeries;
    }

    public final void applyDefaults(ChartSeries chartSeries) {
        // Layout mode 2 sets style type 1, and any other mode sets a size value of 0.75, so only
        // one of the two is applied.
        if (((Chart) chartSeries.owner.owner).layoutMode == 2) {
            setStyleType(1);
        } else {
            setSizeValue(0.75);
        }
    }

    public final CellFormat4 getPopup() {
        // Created once and cached, so later calls return the same instance.
        if (this.popup == null) {
            this.popup = new CellFormat4((Chart) this.owner3.owner.owner, this);
        }
        return this.popup;
    }

    public Widget(ChartSeries chartSeries) {
        super((Chart) chartSeries.owner.owner, chartSeries);
        this.spacingX = 2;
        this.spacingY = 2;
        this.autoSize = true;
        applyDefaults(chartSeries);
        this.owner3 = chartSeries;
    }

    public Widget(ChartSeries chartSeries, int i10) {
        super((Chart) chartSeries.owner.owner, chartSeries);
        this.spacingX = 2;
        this.spacingY = 2;
        this.index = i10;
        this.autoSize = true;
        applyDefaults(chartSeries);
        this.owner3 = chartSeries;
    }

    /** ChartConverter's name for the trendline label format (getPopup). */
    public final CellFormat4 B() {
        return getPopup();
    }
}
