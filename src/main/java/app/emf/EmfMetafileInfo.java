/*
 * Builds EMF header values from bounds, device size and two sizes: the constructor scales the
 * bounds by the source-to-reference ratio and fixes the signature, version and creator fields.
 */
package app.emf;

public final class EmfMetafileInfo {
    public drawing.RectInt scaledBounds;
    public drawing.SizeInt himetricSize;
    public drawing.SizeInt sourceSize;
    public drawing.RectInt sourceBounds;
    public drawing.SizeInt referenceSize;
    public String signature;
    public int version;
    public String creator;
    public int reserved;
    public int pixelWidth;
    public int deviceHeight;
    public int deviceDepth;

    public EmfMetafileInfo(drawing.RectInt bounds, int width, int height, int depth, drawing.SizeInt reference, drawing.SizeInt source) {
        this.sourceBounds = bounds;
        this.sourceSize = source;
        // Ratios are taken in double; reference width 200 and source width 100 give 0.5, so a left
        // of 10 becomes 10 * 100 * 0.5 = 500, truncated toward zero.
        double d1 = source.width / (double) reference.width;
        double d2 = source.height / (double) reference.height;
        this.scaledBounds = new drawing.RectInt((int) ((double) (bounds.left * 100) * d1), (int) ((double) (bounds.top * 100) * d2), (int) ((double) (bounds.right * 100) * d1), (int) ((double) (bounds.bottom * 100) * d2));
        this.signature = " EMF";
        this.version = 1;
        this.reserved = 0;
        this.pixelWidth = width;
        this.deviceHeight = height;
        this.deviceDepth = depth;
        this.creator = "Aspose.Cells";
        this.referenceSize = reference;
        // Each source dimension is multiplied by 1000.
        this.himetricSize = new drawing.SizeInt(source.width * 1000, source.height * 1000);
    }
}
