/*
 * Packs four components into one ARGB int and reads them back out; equality and hash depend on
 * that int alone.
 */
package app.graphics;

/** A colour from its red, green, blue and alpha components (0-255 each). */
public final class RgbaColor implements render.PaintSource {
    public final int argb;

    public RgbaColor(int red, int green, int blue, int alpha) {
        // Each component is masked to its low 8 bits, so 256 wraps to 0.
        this.argb = (alpha & 0xff) << 24 | (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff);
    }

    public int getRed() {
        return argb >> 16 & 0xff;
    }

    public int getGreen() {
        return argb >> 8 & 0xff;
    }

    public int getBlue() {
        return argb & 0xff;
    }

    public int getAlpha() {
        // The unsigned shift keeps an alpha of 255 as 255, even though the packed int is then
        // negative.
        return argb >>> 24;
    }

    public int getArgb() {
        return argb;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RgbaColor && ((RgbaColor) other).argb == argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }
}
