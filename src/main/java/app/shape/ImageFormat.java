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

    /**
     * The vector page format (DocumentExporter writes EMF and WMF pages through VectorRenderer):
     * its page sizes stay in points (PageRenderer.getPageSize).
     */
    public static final CellType VECTOR = CellType.EMF;
    /**
     * The format whose pages are drawn without an alpha channel (PageRenderer sets 32-bit RGB,
     * 139273, for it): JPEG, which stores no transparency (weaker reading).
     */
    public static final CellType PRESET = CellType.JPEG;

    private ImageFormat() {
    }
}
