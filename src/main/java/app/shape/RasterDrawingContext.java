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

    /** The chart renderer drawing into this context (ChartUtils.createChartCanvas); null otherwise. */
    public PageSize chart;

    /**
     * The image of this context: the chart renderer, when there is one, draws into the context
     * first; what was drawn is then written into the raster (made on first use at the context's
     * size, as Painters' text shadow makes it). Null for the NONE target, which keeps no pixels.
     */
    public app.chart.geom.Canvas toImage() {
        if (this.chart != null) {
            this.chart.render();
        }
        if (this.target.equals(CellType.NONE)) {
            return null;
        }
        if (this.raster == null) {
            int type = this.target.equals(CellType.NUMBER) ? 2 : 5;
            int width = this.dpi == null ? this.x : (int) Math.ceil(this.x * this.dpi.x / 96.0F);
            int height = this.dpi == null ? this.y : (int) Math.ceil(this.y * this.dpi.y / 96.0F);
            this.raster = new RasterImage(width, height, type);
            this.buffer = this.raster.getBuffer();
        }
        new app.pdf.RasterWriter(this.environment).write(getRasterSource(), this.buffer);
        return new app.chart.geom.Canvas(this.raster, this.properties);
    }

    /**
     * Writes the image of this context (toImage) to its byte target (resources), in the format of
     * the options' image type (5 JPEG, 7 BMP, 66 GIF, else PNG; Chart.drawWithOptions). Nothing is
     * written without a target or for the NONE target.
     */
    public void commit() {
        app.chart.geom.Canvas image = toImage();
        if (image == null || this.resources == null) {
            return;
        }
        int type = this.options == null ? 6 : this.options.imageType;
        CellType format = type == 5 ? CellType.JPEG : type == 7 ? CellType.BMP : type == 66 ? CellType.GIF : CellType.PNG;
        image.writeTo(this.resources, format);
    }
}
