package drawing;

/**
 * A rectangle in whole device units by its edges (an EMF RECTL: left, top, right, bottom), as the EMF
 * header's bounds and frame (EmfMetafileInfo) take it.
 */
public final class RectInt {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public RectInt(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
