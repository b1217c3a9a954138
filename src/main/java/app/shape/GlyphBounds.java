package app.shape;

/**
 * valid starts false. The bounds stay 0.0 and data null until filled.
 */
public final class GlyphBounds {
    public double maxX;
    public double maxY;
    public double minX;
    public double minY;
    public boolean valid;
    public byte[] data;

    public GlyphBounds() {
        this.valid = false;
    }
}
