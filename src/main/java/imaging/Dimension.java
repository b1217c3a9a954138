/*
 * Holds mutable width and height fields with no range checks.
 */
package imaging;

/** A whole-pixel size. */
public final class Dimension {
    public int width;
    public int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
