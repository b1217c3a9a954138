package app.shape;

/**
 * The image formats under the name the image code uses; each is the CellType of that format.
 */
public final class ImageFormat {
    public static final CellType DEFAULT = CellType.DEFAULT;
    public static final CellType PNG = CellType.PNG;
    public static final CellType JPEG = CellType.JPEG;
    public static final CellType BMP = CellType.BMP;
    public static final CellType GIF = CellType.GIF;
    public static final CellType EMF = CellType.EMF;
    public static final CellType WMF = CellType.WMF;
    public static final CellType TIFF = CellType.TIFF;
    public static final CellType SVG = CellType.SVG;
    /** The format pictures of shapes and charts are exported in. */
    public static final CellType EXPORT = CellType.PNG;

    private ImageFormat() {
    }
}
