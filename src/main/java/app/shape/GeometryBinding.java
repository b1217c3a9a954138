package app.shape;

/**
 * A cell anchor taken as plain values (DocumentProperties.copyFrom keeps one from the copied
 * shape): its flag, the corner cells col1/row1 to col2/row2 and the offsets into them.
 */
public final class GeometryBinding {
    public int flag;
    public int dx1;
    public int dx2;
    public int dy1;
    public int dy2;
    public int col1;
    public int row1;
    public int col2;
    public int row2;
}
