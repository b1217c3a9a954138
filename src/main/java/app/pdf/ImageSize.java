package app.pdf;

/** The pixel size of an image and its resolution in dots per inch. */
public final class ImageSize {
    public int width;
    public int height;
    public double dpiX;
    public double dpiY;

    public ImageSize(int width, int height, double dpiX, double dpiY) {
        this.width = width;
        this.height = height;
        this.dpiX = dpiX;
        this.dpiY = dpiY;
    }

    /** Resolution first, then the pixel size. */
    public static ImageSize of(double dpiX, double dpiY, int width, int height) {
        return new ImageSize(width, height, dpiX, dpiY);
    }

    /** The width in points (1/72 inch); a zero resolution counts as 96 dpi. */
    public double widthInPoints() {
        return this.width * 72.0 / (this.dpiX == 0.0 ? 96.0 : this.dpiX);
    }

    public double heightInPoints() {
        return this.height * 72.0 / (this.dpiY == 0.0 ? 96.0 : this.dpiY);
    }
}
