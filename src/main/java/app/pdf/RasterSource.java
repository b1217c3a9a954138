package app.pdf;

/**
 * Drawing nodes ready to be written into a raster: the root node and the scale from engine pixels
 * (96 dpi) to raster pixels (RasterDrawingContext.getRasterSource).
 */
public final class RasterSource {
    public final TilingElement root;
    public final float scaleX;
    public final float scaleY;

    public RasterSource(TilingElement root, float scaleX, float scaleY) {
        this.root = root;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
