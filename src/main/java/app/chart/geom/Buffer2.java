package app.chart.geom;

import app.core.Disposable;

/** The base of the brushes that fill shapes and text (solid colours, gradients, textures). */
public abstract class Buffer2 implements Cloneable, Disposable {
    /** A shallow copy of the brush. */
    public Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Object duplicate() {
        return copy();
    }

    /** Called before the brush is used to paint. */
    public void prepare() {
    }

    /** Lets go of what the brush made for painting. */
    public void release() {
    }

    @Override
    public void dispose() {
        release();
    }

    public void close() {
        release();
    }

    public void destroy() {
        release();
    }

    public void recycle() {
        release();
    }

    /** What the canvas paints with for this brush; brushes that paint override it. */
    public render.PaintSource getNativePaint() {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /** PieChartRenderer's name for release, after a slice is filled. */
    public void flush() {
        release();
    }
}
