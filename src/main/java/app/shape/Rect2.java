package app.shape;

public final class Rect2
{
    public byte[] data;
    public double x1;
    public double y1;
    public double x2;
    public double y2;
    public boolean visible = false;

    /** The edges of a chart element's anchor, as the chart record writers read them. */
    public int left;
    public int top;
    public int right;
    public int bottom;
    /** Which rectangle this is: 1 for a chart element's anchor (left to bottom). */
    public int kind;

    public Rect2() {
    }

    public Rect2(int kind) {
        this.kind = kind;
    }
}
