package imaging;

import android.graphics.PorterDuff;

import app.graphics.CanvasBase;
import app.paint.Transform;
import app.shape.Color2;

/**
 * A drawing surface over a raster image: the canvas, the transform from page units to pixels the
 * page renderer draws with, and the rendering quality (0 fast, 2 high).
 */
public final class Graphics {
    public CanvasBase canvas;
    public Transform transform = new Transform();
    public int renderQuality;

    public Graphics(CanvasBase canvas) {
        this.canvas = canvas;
    }

    /** Fills the whole surface with color, replacing what was there (alpha included). */
    public final void clear(Color2 color) {
        this.canvas.platformCanvas().drawColor(color.argb, PorterDuff.Mode.SRC);
    }

    public final void dispose() {
        this.canvas = null;
    }
}
