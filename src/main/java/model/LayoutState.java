package model;

import app.chart.geom.Font;
import app.shape.Widget2;
import app.shape.ZOrderList;
import java.util.ArrayList;

/**
 * The layout state of a chart legend (DocumentView family) that LayoutHelper's legend layouts
 * read and update: the legend's frame view, its entries and what the last layout found (where it
 * sits: CellModel). The legend metrics (item height, padding, margin, key symbol width, the wide check-box
 * key) are the legend's own and come from the class that holds the legend.
 */
public abstract class LayoutState extends app.shape.CellModel {
    /** The legend's frame view on the chart (its bounds, manual size and font). */
    public final Widget2 chart;
    /** The legend entries, one per series or point. */
    public final ZOrderList entries;
    /** All entries fit in one row (set by the size passes for the row layouts). */
    public boolean singleRow;
    /** How many entries fit in a manually sized legend (0 while unknown). */
    public int fittingCount;
    /** Each visible entry's text width with padding on both sides (Size3), from measureColumns. */
    public ArrayList itemSizes;

    protected LayoutState(Widget2 chart, ZOrderList entries) {
        super(chart);
        this.chart = chart;
        this.entries = entries;
    }

    /** The legend font: the frame view's font. */
    public Font getFont() {
        return chart.getPosition();
    }

    public abstract float getItemHeight();

    public abstract float getSymbolWidth();

    public abstract int getPadding();

    public abstract int getMargin();

    /** Whether check-box keys take the wide (36) rather than the narrow (27) width. */
    public abstract boolean isWide();

    /** Readies the legend's entries before a row layout places them. */
    public abstract void prepare();
}
