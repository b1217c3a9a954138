package app.frame;

import app.chart.SeriesLayout;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.chart3.ChartRenderer;
import app.chart2.NameUtil;
import app.columns.ColumnLists;
import app.parse.IntParser;
import app.shape.BaseDrawingContext;
import app.shape.CellList2;
import app.shape.DocumentPage;
import app.shape.MathUtil;
import app.shape.NodeCollection;
import app.shape.ZoomView;

/**
 * The 2-D page layout pass of a chart page (every type DocumentPage.isSpecialLayout doesn't name;
 * those take AxisRenderer.arrangeLayout): from the chart area it takes off the title band, the
 * legend band (by the legend's position), the axis title bands and the tick-label bands, gives
 * the rest to the plot area (a manual plot layout keeps its own bounds), then sets the value
 * axis' ticks and the category slots on it. Nothing is painted here.
 */
public final class PageDecorator {

    private PageDecorator() {
    }

    public static void decorate(DocumentPage page) {
        BaseDrawingContext g = page.host;
        NodeCollection port = page.getPageList();
        if (port.getCount() == 0 || ColumnLists.countSeries(port.getNodes()) == 0) {
            return;
        }
        // The category lists (levels and leaves) of both category ranges, as arrangeLayout builds them.
        port.setSortedLists(ColumnLists.buildSortedList(port.getFirstRange()));
        port.setGroupedLists(ColumnLists.buildSortedList(port.getSecondRange()));
        port.setMarks(ColumnLists.buildMarkList(port.getFirstRange()));
        port.setNotes(ColumnLists.buildMarkList(port.getSecondRange()));
        boolean flipped = ColumnLists.isFlipped(page.type);
        ZoomView category = page.contentLayer;
        ZoomView value = page.getAux();

        // The chart area less a 10-pixel margin on every side.
        IntRect rect = new IntRect(10, 10, page.getWidth() - 20, page.getHeight() - 20);
        if (rect.getHeight() < 0) {
            rect.setHeight(0);
        }
        // Title band: the title centred at the top, the plot 8 pixels below it.
        if (page.pageController.isVisible()) {
            Size2 title = SeriesLayout.buildLayout(g, page.pageController,
                    new Size3(rect.getWidth() * 0.8F, rect.getHeight() * 0.8F));
            page.pageController.getFrame().bounds.setLeft((page.getWidth() - title.getWidth()) / 2);
            page.pageController.getFrame().bounds.setTop(10);
            page.pageController.getFrame().bounds.setSize(title);
            rect.setTop(rect.getTop() + title.getHeight() + 8);
            rect.setHeight(rect.getHeight() - (title.getHeight() + 8));
        }
        // Legend band: the legend layout places the legend by its position and takes its side;
        // its entries are the series, or the points of a single-plot chart's one series.
        if (page.isPlotEnabled()) {
            IntRect[] holder = {rect};
            if (ChartRenderer.isSimpleChart(page)) {
                ColumnLists.preparePlotSeries(page, (app.shape.Sprite) port.getSeriesList().get(0));
                ChartRenderer.layoutPlot(g, page.getPlotSettings(), holder);
            } else {
                ColumnLists.prepareAxes(page);
                ChartRenderer.layoutAxis(g, page.getPlotSettings(), holder);
            }
            rect = holder[0];
        }
        // Axis title bands: the value axis title on the left (below when flipped), the category
        // axis title below (on the left when flipped).
        takeTitleBand(g, value, rect, !flipped);
        takeTitleBand(g, category, rect, flipped);

        // Value-axis autoscale and category slots on the rectangle left so far.
        double[] min = {0.0D};
        double[] max = {0.0D};
        boolean hasRange = ColumnLists.computeValueRange(port.getNodes(), min, max, value);
        ColumnLists.allocateValueTicks(value, max[0], min[0], hasRange, value.values, page.type, rect,
                flipped, port.getNodeAt(0));
        ColumnLists.allocateCategorySlots(category, category.values, rect, page.type, port, flipped);

        // Tick-label bands: the widest value label beside the plot, the category labels (one line
        // gap a level) below it; swapped for a flipped (bar) chart.
        if (value.isShown() && value.getPosition() != 3) {
            Size2 labels = IntParser.measureValueLabels(value, port.getNodeAt(0), flipped);
            takeBand(rect, flipped ? labels.getHeight() : labels.getWidth(), !flipped);
        }
        if (category.isShown() && category.getPosition() != 3) {
            Size2 labels = IntParser.measureLabels(g, category, rect, port.getStyleId(), flipped, port.getNodeAt(0));
            int gap = category.getTextStyle().getLineGap();
            if (port.getLevels() != null) {
                gap = port.getLevels().length * gap + gap;
            }
            takeBand(rect, (flipped ? labels.getWidth() : labels.getHeight()) + gap, flipped);
        }

        // A manual plot layout keeps its stored bounds (4000ths of the chart, held to 4000).
        if (!page.getSecondary().autoFit) {
            IntRect manual = page.getSecondary().getManualBounds();
            page.setPlotBounds(manual.getLeft(), manual.getTop(), manual.getWidth(), manual.getHeight());
            if (page.getSecondary().getStoredLeft() + page.getSecondary().getStoredWidth() > 4000) {
                page.getSecondary().setStoredWidth(4000 - page.getSecondary().getStoredLeft());
            }
            if (page.getSecondary().getStoredTop() + page.getSecondary().getStoredHeight() > 4000) {
                page.getSecondary().setStoredHeight(4000 - page.getSecondary().getStoredTop());
            }
            rect = new IntRect(page.getSecondary().getPixelLeft(), page.getSecondary().getPixelTop(),
                    page.getSecondary().getPixelWidth(), page.getSecondary().getPixelHeight());
        } else {
            page.setPlotBounds(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        }
        page.setPlotRect(new Rect2(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight()));
        page.getSecondary().bounds = new IntRect(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        if (!MathUtil.isEmpty(rect)) {
            NameUtil.updatePlotArea(page, rect, flipped);
        }
    }

    /** Lays out a shown axis' title and takes its band: from the left when left, else the bottom. */
    private static void takeTitleBand(BaseDrawingContext g, ZoomView axis, IntRect rect, boolean left) {
        if (MathUtil.isEmpty(rect) || !axis.isShown() || !axis.getTitle().isVisible()) {
            return;
        }
        Size2 size = SeriesLayout.buildLayout(g, axis.getTitle(),
                new Size3(rect.getWidth() * 0.8F, rect.getHeight() * 0.8F));
        IntRect bounds = axis.getTitle().getFrame().bounds;
        bounds.setSize(size);
        if (left) {
            bounds.setLeft(rect.getLeft());
            bounds.setTop(rect.getTop() + (rect.getHeight() - size.getHeight()) / 2);
        } else {
            bounds.setLeft(rect.getLeft() + (rect.getWidth() - size.getWidth()) / 2);
            bounds.setTop(rect.getBottom() - size.getHeight());
        }
        takeBand(rect, left ? size.getWidth() : size.getHeight(), left);
    }

    /** Takes a band of the given extent off the left side (left) or the bottom of rect. */
    private static void takeBand(IntRect rect, int extent, boolean left) {
        if (left) {
            int width = Math.max(0, rect.getWidth() - extent);
            rect.setLeft(rect.getLeft() + (rect.getWidth() - width));
            rect.setWidth(width);
        } else {
            rect.setHeight(Math.max(0, rect.getHeight() - extent));
        }
    }
}
