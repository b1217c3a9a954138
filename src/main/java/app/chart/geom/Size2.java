/*
 * A mutable pair of int width and height; its three factories all give 0 by 0, and equality and
 * hashing use both fields.
 */
package app.chart.geom;

/** A size in whole units (pixels). */
public final class Size2 {
    public int width;
    public int height;

    public Size2() {
    }

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static Size2 create() {
        return new Size2();
    }

    public static Size2 zero() {
        return new Size2();
    }

    public static Size2 defaultSize() {
        return new Size2();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isEmpty() {
        // Empty only when both sides are zero, unlike Rect2.isEmpty, so a 5 by 0 size is not empty
        // here.
        return width == 0 && height == 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Size2 && ((Size2) other).width == width && ((Size2) other).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
