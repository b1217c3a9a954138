package app.shape;

/**
 * The resolution of an offscreen raster, in dots per inch across (x) and down (y); a raster
 * without one is at 96 dpi (Painters' text shadow).
 */
public final class DpiScale {
    public float x;
    public float y;

    public DpiScale(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
