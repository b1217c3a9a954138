package app.shape;

import app.chart.geom.RectF2;
import app.pdf.TilingElement;
import java.util.ArrayList;

/**
 * Plain holder; bounds starts null, and row/column order such as startRow ≤ endRow is not
 * enforced.
 */
public final class ElementProps {
    public int startRow;
    public RectF2 border;
    public ArrayList stops;
    public double rotation;
    public double thickness;
    public double dash;
    public int endCol;
    public Coordinate paint;
    public double opacity;
    public TilingElement bounds = null;
    public double marginRight;
    public double marginTop;
    public double marginLeft;
    public double marginBottom;
    public int leftPad;
    public int endRow;
    public int rightPad;
    public int startCol;
    /** Which print area of the sheet the page belongs to; -1 when the sheet has none. */
    public int areaIndex = -1;
    /** The print scale the paginator laid the page out at (1 = 100%). */
    public double scale = 1.0;
}
