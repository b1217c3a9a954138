package app.shape;

/**
 * A picture fill: the picture's bytes, the share of it cut away on each side (percentages of its
 * width and height) and whether it is tiled. tile starts false. The crops stay 0.0 and imageData
 * null until filled.
 */
public final class GlyphBounds {
    public double cropLeft;
    public double cropTop;
    public double cropRight;
    public double cropBottom;
    public boolean tile;
    public byte[] imageData;

    public GlyphBounds() {
        this.tile = false;
    }
}
