package legend;

import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.chart3.ChartRenderer;
import app.shape.BaseDrawingContext;
import app.shape.DocumentPage;
import app.shape.Series;
import app.shape.ShapeSet;

/**
 * The series keys of a DocumentPage chart's data table, reached through the page's shape set
 * (DocumentPage.pageBuilder, whose owner is the page): the keys take the size and the look of the
 * page legend's keys (ChartRenderer.measureSeries / drawItem).
 */
public final class LegendKeys {

    private LegendKeys() {
    }

    /** The size of one key, as the owner page's legend sizes its keys. */
    public static Size3 measure(BaseDrawingContext context, ShapeSet shapes) {
        Size2 size = ChartRenderer.measureSeries(context, ((DocumentPage) shapes.owner).docModel);
        return new Size3(size.width, size.height);
    }

    /** Draws the key of a legend entry's series in bounds (the series-level key, no one point). */
    public static void draw(BaseDrawingContext context, ShapeSet shapes, Rect2 bounds, Series entry) {
        ChartRenderer.drawItem(context, bounds, entry.sprite, -1);
    }
}
