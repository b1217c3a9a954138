package app.shape;

import app.imaging.Bitmap;
import app.io.ByteSource;
import app.pdf.RasterSource;
import imaging.RasterImage;
import java.util.Hashtable;

/**
 * An offscreen drawing context: what is drawn is kept as drawing nodes (as on the screen) and
 * written into a raster image of x by y pixels (scaled from 96 dpi when dpi is set) by a
 * RasterWriter. Painters draws a text shadow this way (ChartUtils.createCanvas).
 */
public final class RasterDrawingContext extends CanvasDrawingContext {
    /** The raster written into; made on first use at the context's size. */
    public RasterImage raster;
    /** The raster's pixels, which the writer draws into. */
    public Bitmap buffer;
    /** The raster's resolution; null for 96 dpi. */
    public DpiScale dpi;
    /** Named properties handed to the image made from the raster. */
    public Hashtable properties = new Hashtable();

    public RasterDrawingContext(int width, int height, CellType target, ExportOptions options, ByteSource resources, HostedShape listener, FontFallback environment) {
        super(width, height, target, options, resources, listener, environment);
    }

    /** What was drawn so far, with the scale from 96 dpi to the raster's resolution. */
    public RasterSource getRasterSource() {
        float scaleX = this.dpi == null ? 1.0F : this.dpi.x / 96.0F;
        float scaleY = this.dpi == null ? 1.0F : this.dpi.y / 96.0F;
        return new RasterSource(this.rootNode, scaleX, scaleY);
    }
}
