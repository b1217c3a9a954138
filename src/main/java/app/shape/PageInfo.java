package app.shape;

/**
 * The vertical extent of one rendered page: its top and bottom, its margins and the origin the
 * page was drawn from. PageRenderer.fillPageInfo fills it.
 */
public class PageInfo {
    public double top;
    public double bottom;
    public double marginTop;
    public double marginBottom;
    /** The x and y the page's drawing starts from. */
    public double[] origin = new double[2];
}
