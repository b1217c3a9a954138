package app.shape;

import app.chart.SeriesLayout;

public final class Node4 extends ChartElement {
    public DocumentPage source;
    public ScaleSettings options;
    @Override
    public final void render() {
        if (!isRenderable())
            return;
        if (mode == 2 || mode == 1)
            style = SeriesLayout.toGrayscale(getStyle());
    }
    public final boolean sameAs(Node4 chartEl) {
        if (isActive() != chartEl.isActive())
            return false;
        if (!isActive() || !chartEl.isActive())
            return true;
        if (mode != chartEl.mode)
            return false;
        if (options.precision != chartEl.options.precision)
            return false;
        if (!getStyle().equals(chartEl.getStyle()))
            return false;
        if (options.scale != chartEl.options.scale)
            return false;
        return true;
    }
    @Override
    public final void setMode(int n2) {
        mode = n2;
    }
    public Node4(DocumentPage docPage) {
        mode = 1;
        source = docPage;
        style = Color2.defaultColor();
        options = new ScaleSettings();
    }
    @Override
    public final Geometry getGeometry() {
        return options;
    }
    public final void setData(Color2 color2) {
        if (mode == 1 || (visible && mode != 0))
            style = color2;
    }
    @Override
    public final GradientPaint getLine() {
        return null;
    }

    /** The pie renderer's name for isRenderable: the outline is drawn (active, with a width and a visible colour). */
    public final boolean isDrawn() {
        return isRenderable();
    }

    /** The line's colour (getStyle). */
    public final Color2 getColor() {
        return getStyle();
    }

    /** ChartRenderer's name for sameAs: the two line formats draw alike. */
    public final boolean equalsTo(Node4 other) {
        return sameAs(other);
    }

    /** PieChartRenderer's name for setData: the automatic colour of a pie's outline. */
    public final void applyTo(Color2 color) {
        setData(color);
    }

    /** PieChartRenderer's test for the centre dot: the outline is drawn and its dash is solid (6, Geometry.f). */
    public final boolean isSolid() {
        return isRenderable() && options.precision == 6;
    }
}
