/*
 * Sets up a page layout and measures its content. The constructor takes the tiling element from
 * the layout context and picks a scale array and zoom from the geometry. It then turns the page
 * width and height, given in inches, into a printable rectangle in points with the margins
 * removed. measure sizes the content from the accumulators in items: the width is the largest
 * totalWidth and the height is the sum of every maxWidth.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.util.ListUtil;
import app.pdf.NodeVisitor;
import app.pdf.TilingElement;
import java.util.ArrayList;
import java.util.Iterator;

public final class ContentLayout
{
    public TilingElement master;
    public ArrayList items;
    public double[] scale;
    public int columns;
    public int rows;
    public float zoom;
    public Size3 origin;
    public Rect2 layout;
    public NodeVisitor owner;

    public ContentLayout(LayoutContext ctx, ShapeGeometry3 geom, Info info, int nPages, int orientation, double w, double h, NodeVisitor visitor) {
        this.origin = new Size3();
        this.layout = new Rect2();
        this.owner = visitor;
        this.items = new ArrayList();
        // items starts with one empty accumulator, so measure has an entry to read from
        // construction on.
        BoundsAccumulator accum = new BoundsAccumulator();
        ListUtil.addItem(accum, this.items);
        this.master = ctx.tiling;
        this.columns = nPages;
        this.rows = orientation;
        if (info.useScaling()) {
            this.scale = geom.ys;
            this.zoom = geom.getPercent();
        } else {
            this.scale = geom.xs;
            this.zoom = 1.0F;
        }

        // Margins are given in inches; 72 points per inch, 54 points when no side margin is set.
        float left = 54.0F;
        if (info.hasSideMargins()) {
            left = (float) info.leftMargin * 72.0F;
        }

        // Top and bottom are floored at 1 point, so zero margins still give 1.
        float top = Math.max((float) info.topMargin * 72.0F, 1.0F);
        float bottom = Math.max((float) info.bottomMargin * 72.0F, 1.0F);
        float right = 54.0F;
        if (info.hasSideMargins()) {
            right = (float) info.rightMargin * 72.0F;
        }

        FloatPoint corner = new FloatPoint(left, top);
        // The size is the page extent in points less both margins. For example, w 8.5 with
        // 54-point sides gives 612 - 108 = 504. It is not clamped, so margins wider than the page
        // give a negative size.
        Size3 size = new Size3((float) (w * 72.0D - (double) left - (double) right), (float) (h * 72.0D - (double) top - (double) bottom));
        this.layout = new Rect2(corner, size);
    }

    public final Size3 measure() {
        Size3 total = Size3.create();
        ArrayList list = this.items;
        Iterator it = list.iterator();

        while (it.hasNext()) {
            BoundsAccumulator item = (BoundsAccumulator) it.next();
            if (total.width < item.totalWidth) {
                total.width = item.totalWidth;
            }

            total.height += item.maxWidth;
        }

        return total;
    }
}
