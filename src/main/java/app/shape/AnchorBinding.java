package app.shape;

/**
 * A shape's anchor (DocumentProperties.binding). anchorType and absolute pick the placement the
 * drawing record writes (0 and 1 give flags 3 and 2; another type gives 1 when absolute, else 0).
 * A client anchor has its corner cells firstCol/firstRow to lastCol/lastRow and the offsets
 * dx1/dy1, dx2/dy2 into them; a shape in a group has its child anchor left/top/width/height, which
 * childRect replaces when set. value is the anchor kept as plain values when a shape is copied
 * without its values (DocumentProperties.copyFrom).
 */
public final class AnchorBinding {
    public DocumentProperties owner;
    public int anchorType;
    public boolean absolute;
    public int flag;
    public int firstCol;
    public int firstRow;
    public int lastCol;
    public int lastRow;
    public int dx1;
    public int dy1;
    public int dx2;
    public int dy2;
    public int left;
    public int top;
    public int width;
    public int height;
    public GeometryRect childRect;
    public GeometryBinding value;

    public AnchorBinding(DocumentProperties owner) {
        this.owner = owner;
    }

    public final int getCol1() {
        return this.firstCol;
    }

    public final int getRow1() {
        return this.firstRow;
    }

    public final int getCol2() {
        return this.lastCol;
    }

    public final int getRow2() {
        return this.lastRow;
    }

    public final int getLeft() {
        return this.left;
    }

    public final int getTop() {
        return this.top;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    /** Takes every anchor value of other; the child rectangle and the kept values are shared. */
    public final void copyFrom(AnchorBinding other) {
        this.anchorType = other.anchorType;
        this.absolute = other.absolute;
        this.flag = other.flag;
        this.firstCol = other.firstCol;
        this.firstRow = other.firstRow;
        this.lastCol = other.lastCol;
        this.lastRow = other.lastRow;
        this.dx1 = other.dx1;
        this.dy1 = other.dy1;
        this.dx2 = other.dx2;
        this.dy2 = other.dy2;
        this.left = other.left;
        this.top = other.top;
        this.width = other.width;
        this.height = other.height;
        this.childRect = other.childRect;
        this.value = other.value;
    }
}
