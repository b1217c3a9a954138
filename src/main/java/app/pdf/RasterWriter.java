package app.pdf;

import app.imaging.Bitmap;
import app.shape.FontFallback;

/**
 * Writes drawing nodes into a raster's pixels: CanvasRenderer draws them on an android Canvas over the
 * bitmap, with the fonts of the given font environment.
 */
public final class RasterWriter {
    public final FontFallback fonts;

    public RasterWriter(FontFallback fonts) {
        this.fonts = fonts;
    }

    public void write(RasterSource source, Bitmap buffer) {
        new CanvasRenderer(this.fonts).render(source.root, new android.graphics.Canvas(buffer.image), source.scaleX, source.scaleY);
    }
}
