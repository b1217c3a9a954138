/*
 * WidgetController keeps per-view widget state for a DocumentView: four flags set through the
 * TextStyle2 setters, a fallback colour, a lazily built font, bounds, a position and mode, and a
 * z-ordered list of ShapeProxy entries. resolveFallback fetches the adapter's colour while
 * usesDefault is true, and only setColor clears that flag. releaseListeners runs at most once,
 * whether dispose, release or finalize calls it first.
 */
package app.shape;

import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Size2;

public final class WidgetController implements TextStyle2 {
    public DocumentView host;
    public boolean active, enabled, visible, focusable;
    public Color2 fallback;
    public boolean usesDefault;
    public LineShape2 events;
    public ZOrderList zOrder;
    public IntRect bounds;

    public Size2 mode = Size2.create();
    public int position = 0;

    public int limit = 0;
    public Font cachedSource;

    /**
     * usesDefault starts true, so the colour stored here is not what resolveFallback returns until
     * setColor clears the flag.
     */
    public WidgetController(DocumentView host) {
        this.host = host;
        this.usesDefault = true;
        this.fallback = host.dataModel.adapter.getColor("");
        this.events = new LineShape2(host, 13);
        this.enabled = this.visible = this.focusable = this.active = true;
        this.bounds = IntRect.zero();
        this.zOrder = new ZOrderList(host);
    }

    /**
     * The first call builds the font from the page bounds and also calls setColor with the main
     * pane's colour, which clears usesDefault. Later calls, and any call after setPath has
     * supplied a font, skip both steps.
     */
    public final Font resolveSource() {
        if (cachedSource == null) {
            cachedSource = MathUtil.createFont(host.getPageBounds());
            setColor(host.mainPane.getColor());
        }
        return cachedSource;
    }

    public boolean disposed = false;

    public final void releaseListeners(boolean all) {
        // disposed makes any later call do nothing, even one passing true; only a first call with
        // all set releases each ShapeProxy in zOrder.
        if (!disposed) {
            if (all) {
                RecordList2<ShapeProxy> list = zOrder;
                if (list != null) {
                    for (ShapeProxy sp : list) {
                        sp.release(true);
                    }
                }
            }
            disposed = true;
        }
    }

    @Override
    public final void dispose() {
        releaseListeners(true);
    }

    /**
     * Passing false here only sets disposed.
     */
    @Override
    public final void finalize() {
        releaseListeners(false);
    }

    public final Color2 resolveFallback() {
        return usesDefault ? host.dataModel.adapter.getColor(host.dpi > 40 ? "" : "") : fallback;
    }

    @Override
    public final void setColor(Color2 fallback) {
        usesDefault = false;
        this.fallback = fallback;
    }

    @Override
    public final void setPath(Font source) {
        this.cachedSource = source;
    }

    /**
     * The four style setters write the widget flags: setItalic sets enabled, setBold sets visible,
     * setUnderline sets focusable and setEditable sets active.
     */
    @Override
    public final void setItalic(boolean flag) {
        enabled = flag;
    }

    @Override
    public final void setBold(boolean flag) {
        visible = flag;
    }

    @Override
    public final void setUnderline(boolean flag) {
        focusable = flag;
    }

    @Override
    public final void setEditable(boolean flag) {
        active = flag;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setMode(Size2 mode) {
        this.mode = mode;
    }

    public final Size2 getMode() {
        return mode;
    }

    public final int getPosition() {
        return position;
    }

    @Override
    public final ChartElement getFont2() {
        return events;
    }

    /** DocumentView's name for releaseListeners. */
    public final void release(boolean all) {
        releaseListeners(all);
    }

    /** The legend's own colour as stored (the grayscale refresh converts it in place, as ShapeProxy.context). */
    public final Color2 getFill() {
        return fallback;
    }

    /**
     * Unlike setColor, this leaves usesDefault unchanged, so resolveFallback ignores the new value
     * while usesDefault is still true.
     */
    public final void setFill(Color2 fill) {
        this.fallback = fill;
    }
}
