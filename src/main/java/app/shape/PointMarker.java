package app.shape;

import app.chart.render.MarkerRenderer;
import app.paint.Path2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;

/**
 * The marker of a series or point of a DocumentView chart (what PageChartMarker is to a DocumentPage
 * chart): its style (mode; 1 = none), whether it is set at all (kind 0 = not set, reported as no
 * marker), its size in pixels (5 points at the view's resolution to start with), its fill and its
 * border.
 */
public final class PointMarker implements Controller {
    public int mode;
    public int kind;
    public boolean disposed;
    public Object owner;
    public int size;
    public ChartFill fill;
    public LineShape2 border;

    public PointMarker(DocumentView view, Object owner) {
        this.mode = 0;
        this.kind = 1;
        this.disposed = false;
        this.owner = owner;
        BaseDrawingContext context = view.graphics;
        this.size = (int) LayoutUtils.scaleWithOffset(context == null ? 96.0f : context.dpiX, 5.0f, 72.0f, 0.5f);
        // The fill and border take the theme defaults of a series' own fill and line.
        this.fill = new ChartFill(view, owner, 6);
        this.border = new LineShape2(view, 8);
    }

    @Override
    public final void finalize() {
        release(false);
    }

    public final void release(boolean deep) {
        if (!this.disposed) {
            if (deep && this.fill != null) {
                this.fill.markDisposed(true);
            }
            this.disposed = true;
        }
    }

    @Override
    public final ChartStepper getState() {
        return this.fill;
    }

    @Override
    public final ChartElement getSettings() {
        return this.border;
    }

    @Override
    public final int getIndex() {
        return this.kind == 0 ? 1 : this.mode;
    }

    @Override
    public final void setLevel(int mode) {
        this.mode = mode;
    }

    @Override
    public final void setMode(int size) {
        this.size = size;
    }

    @Override
    public final void dispose() {
        release(true);
    }

    /** Whether a marker is drawn: any style but none (1). */
    public final boolean isVisible() {
        return getIndex() != 1;
    }

    /** Turns the marker's fill and border to their grayscale forms. */
    public final void reset() {
        getState().advance();
        getSettings().render();
    }

    /** The marker style (getIndex), as the legend and series comparisons ask for it: 1 is none. */
    public final int getStyle() {
        return getIndex();
    }

    /** The marker's size in pixels. */
    public final int getSize() {
        return this.size;
    }

    /**
     * Draws the marker centred on (x, y), size pixels across, in the shape of its style (see
     * MarkerRenderer for the codes): the fill inside the filled shapes, the border along all.
     */
    public final void draw(float x, float y, float size) {
        int style = getIndex();
        Path2 path = MarkerRenderer.buildPath(style, x, y, size);
        if (path == null) {
            return;
        }
        if (MarkerRenderer.isFilled(style)) {
            this.fill.fillPath(path);
        }
        this.border.drawPath(path);
    }

    /* ObfuscatedBinaryCodec.placeMarkers' names (ChartRenderer.drawMarkers' twin): whether the
       marker shows, and drawing it at a point at its own size. */
    public final boolean isEnabled() {
        return isVisible();
    }

    public final void setPosition(float x, float y) {
        draw(x, y, this.size);
    }
}
