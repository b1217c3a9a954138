package app.shape;

/**
 * How a picture fill repeats its picture (DrawingML a:tile), the fill payload beside the stretched
 * ScanParams: the offsets of the first tile in EMU (tx, ty), its scales in thousandths of a percent
 * (100000 keeps the picture's size), the flip (0 none, 1 horizontal, 2 vertical, 3 both) and the
 * alignment code the tiling starts from.
 */
public final class DefaultPaint {
    public int tx;
    public int ty;
    public int scaleX = 100000;
    public int scaleY = 100000;
    public int flip;
    public int alignment;
}
