/*
 * Holds coordinates, a byte buffer and drawing settings, and implements Disposable through a
 * one-time release guarded by the disposed flag.
 */
package app.shape;

import app.chart.geom.ImageCodec;
import app.core.Disposable;

public final class DisposableBuffer implements Disposable {
    public double startX;
    public double startY;
    public double endX;
    public double endY;
    public byte[] data;
    public double minX;
    public double maxX;
    public double offsetX;
    public double offsetY;
    public ImageCodec paint = null;
    public double scale = 1.0d;
    public boolean ready = false;
    public boolean disposed = false;
    public int state = 0;
    public boolean dirty = false;
    public int lineStyle = 7;
    public int fillIndex = 0;
    public int fillStyle = 0;
    public double alpha = 1.0d;

    /**
     * Bounds d to the range [d2, d3]. clamp(5, 0, 3) gives 3 and clamp(-1, 0, 3) gives 0. If d2
     * exceeds d3, values below d2 give d2 and all others give d3.
     */
    public final double clamp(double d, double d2, double d3) {
        return d < d2 ? d2 : d > d3 ? d3 : d;
    }

    /**
     * Only the first call has any effect, even if a later call passes clearData true. dispose
     * drops the data array, while finalize only sets the flag.
     */
    public final void release(boolean clearData) {
        if (!this.disposed) {
            if (clearData && this.data != null) {
                this.data = null;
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

    /* ChartConverter's name for clamp. */
    public final double a(double d, double d2, double d3) {
        return clamp(d, d2, d3);
    }
}
