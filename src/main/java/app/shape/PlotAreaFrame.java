package app.shape;

/**
 * The plot area's frame (Chart.plotAreaFrame): its fill, line and outer position like every framed chart
 * element, plus the inner plot rectangle (the area inside the axes) that ChartWriter writes as
 * the axis parent's position. plotLeft, plotTop, plotWidth and plotHeight are in 4000ths of the
 * chart; all four 0 means the inner rectangle is laid out automatically.
 */
public final class PlotAreaFrame extends ObjectState {
    public int plotLeft;
    public int plotTop;
    public int plotWidth;
    public int plotHeight;
    /** A manual layout places the inner plot rectangle (plotLeft..plotHeight), not the outer frame. */
    public boolean innerLayout;

    public PlotAreaFrame(Chart chart) {
        super(chart);
    }

    public final void setInnerLayout(boolean innerLayout) {
        this.innerLayout = innerLayout;
    }
}
