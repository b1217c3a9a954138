/*
 * The float counterpart of Size2, with the same zero factories, setters and equality on both
 * fields.
 */
package app.chart.geom;

/** A size in float units. */
public final class Size3 {
    public float width;
    public float height;

    public Size3() {
    }

    public Size3(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static Size3 create() {
        return new Size3();
    }

    public static Size3 empty() {
        return new Size3();
    }

    public static Size3 zero() {
        return new Size3();
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isEmpty() {
        // The comparison with zero is exact, so a negative side or a tiny float left over from
        // arithmetic makes the size non-empty.
        return width == 0f && height == 0f;
    }

    @Override
    public boolean equals(Object other) {
        // Both sides are compared with float ==, so a size holding NaN never equals anything, not
        // even itself.
        return other instanceof Size3 && ((Size3) other).width == width && ((Size3) other).height == height;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(width) * 31 + Float.floatToIntBits(height);
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
