package app.shape;

import java.util.ArrayList;

/**
 * The plot area of a DocumentPage chart (what Gauge is to a DocumentView): its border and fill,
 * and the geometry the layout gives it and the renderers read: the left edge, the width of the
 * category side, the height of the value side (step) down to the bottom edge (extent), and the 3D
 * depth (scale).
 */
public final class LayoutBounds implements PlotContext {
    public DocumentPage page;
    public Node4 line;
    public Node fill;
    public float left;
    public float width;
    public float step;
    public float extent;
    public float scale;
    public ArrayList items;
    public boolean disposed;

    public LayoutBounds(DocumentPage page) {
        this.disposed = false;
        this.items = new ArrayList();
        this.page = page;
        this.line = new Node4(page);
        this.line.setMode(1);
        this.line.style = new Color2();
        this.fill = new Node(page);
    }

    @Override
    public final ChartElement getLayout() {
        return this.line;
    }

    @Override
    public final ChartStepper getPlotArea() {
        return this.fill;
    }

    /**
     * The width of one band when the side (the height when vertical, else the width) is cut into
     * count bands of gaps bars each plus the page's gap width (a percentage of one bar).
     */
    public final float bandWidth(int count, int gaps, boolean vertical) {
        float factor = this.page.pageGapWidth / 100.0F;
        float size = vertical ? this.step : this.width;
        return size / count / (gaps + factor);
    }

    /**
     * The depth of one series row: the 3D depth shared with the page's gap depth (maxWidth, a
     * percentage).
     */
    public final float depth() {
        return this.scale / (this.page.maxWidth / 100.0F + 1.0F);
    }

    /** The x of the middle of the plot. */
    public final float getCenter() {
        return this.left + this.width / 2.0F;
    }

    public final void release(boolean deep) {
        if (!this.disposed) {
            if (deep && this.fill != null) {
                this.fill.release(true);
            }
            this.disposed = true;
        }
    }

    @Override
    public final void dispose() {
        release(true);
    }

    @Override
    public final void finalize() {
        release(false);
    }

    /** The y of the middle of the plot: half the value side above the bottom edge. */
    public final float getCenterY() {
        return this.extent - this.step / 2.0F;
    }

    /** The axis renderers' names for getCenter. */
    public final float getCenterX() {
        return getCenter();
    }

    public final float getLimit() {
        return getCenter();
    }

    public final float getPivot() {
        return getCenter();
    }

    public final float getMidpoint() {
        return getCenter();
    }

    /** The 3D depth. */
    public final float getScale() {
        return this.scale;
    }

    /** The width of the category side. */
    public final float getWidth() {
        return this.width;
    }

    /** The height of the value side. */
    public final float getHeight() {
        return this.step;
    }
}
