/*
 * Holds the formatting of one data point in a chart series, built only when first needed.
 * getLayout makes a NodeState seeded from the series' own style or its chart type's default, and
 * the fill, line and marker getters add sub-states to it on demand. The *OrNull getters read the
 * same sub-states without creating anything, so a null result means the point has no format of its
 * own. Point lists given to the set methods are copied, and the renderer and hover view are also
 * made on first use.
 */
package app.shape;

import app.util.ListUtil;
import app.chart.geom.FloatPoint;
import app.util.TextUtil;
import app.util.StringUtil2;
import java.util.ArrayList;

public final class ChartContext {
    public ChartSeries series;
    public int         seriesIndex;
    public Object      xData, yData;
    public ViewNode tooltip;
    public NodeState layout;
    public CellFormat4 renderer;
    public ArrayList pointsA = null;
    public ArrayList pointsB = null;
    public ArrayList pointsC = null;

    /**
     * Fills pointsA with a fresh FloatPoint copy of each element, clearing and reusing the list if
     * it exists. A null or empty argument returns early and leaves the earlier points in place.
     * Every element must be a FloatPoint, or the cast fails.
     */
    public final void setHandles(ArrayList a) {
        if (a == null)
            return;
        if (a.size() == 0)
            return;
        if (pointsA == null)
            pointsA = new ArrayList();
        else
            pointsA.clear();
        for (int i = 0; i < a.size(); i++)
            ListUtil.add(new FloatPoint(((FloatPoint) a.get(i)).x, ((FloatPoint) a.get(i)).y), pointsA);
    }

    public final void setLabels(ArrayList a) {
        if (a == null)
            return;
        if (a.size() == 0)
            return;
        if (pointsB == null)
            pointsB = new ArrayList();
        else
            pointsB.clear();
        for (int i = 0; i < a.size(); i++)
            ListUtil.add(new FloatPoint(((FloatPoint) a.get(i)).x, ((FloatPoint) a.get(i)).y), pointsB);
    }

    /**
     * Creates the NodeState once. It starts from the series' own style when the series has one
     * (styleState set), otherwise from its chart type's default style, and stays blank if neither
     * exists. Later calls return the same object without copying again.
     */
    public final NodeState getLayout() {
        if (layout == null) {
            layout = new NodeState(this);
            SheetMapper km = new SheetMapper(0);
            if (series.styleState != null)
                layout.copyFrom(series.ensureStyle(), km);
            else if (series.currentType.defaultStyle != null)
                layout.copyFrom(series.currentType.defaultStyle, km);
        }
        return layout;
    }

    public final void setMarkers(ArrayList a) {
        if (a == null)
            return;
        if (a.size() == 0)
            return;
        if (pointsC == null)
            pointsC = new ArrayList();
        else
            pointsC.clear();
        for (int i = 0; i < a.size(); i++) {
            FloatPoint p = (FloatPoint) a.get(i);
            ListUtil.add(new FloatPoint(p.x, p.y), pointsC);
        }
    }

    /**
     * Creates the layout and its layoutState if missing, so calling this gives the point a fill
     * format of its own, unlike getPointsOrNull.
     */
    public final ColorStyle getBounds() {
        NodeState state = getLayout();
        state.ensureLayoutState();
        return state.layoutState;
    }

    public final RunProperties getTooltip() {
        NodeState state = getLayout();
        state.ensureStyleState();
        return state.styleState;
    }

    /**
     * Built once for the chart two owners up from the series; the series' data label is copied in
     * when present, and the dirty flag is then cleared.
     */
    public final CellFormat4 getRenderer() {
        if (renderer == null) {
            renderer = new CellFormat4((Chart) series.owner.owner, this);
            SheetMapper mapper = new SheetMapper(0);
            if (series.getDataLabel() != null) {
                renderer.copyFrom(series.getDataLabel(), mapper);
                renderer.dirty = false;
            }
        }
        return renderer;
    }

    /**
     * Until the point has a layout with a span state, returns the series' index offset, or 0
     * without a series. After that it returns the span state's flags, as written by setSelection.
     */
    public final int getSeriesIndex() {
        if (layout == null || getLayout().spanState == null)
            return series != null ? series.getIndexOffset() : 0;
        return getLayout().getSpanState().flags;
    }

    /**
     * If the point has no measure state yet and its series has an axis, the new state is seeded
     * from the series' point style; otherwise an empty one is made. The second ensure call is then
     * a no-op.
     */
    public final MarkerController getPoints() {
        if (getPointsInfoOrNull() == null && series != null && series.getAxis() != null) {
            getLayout();
            layout.ensureMeasureState();
            layout.measureState.copyFrom(series.getPointStyle(), null);
        }
        getLayout();
        layout.ensureMeasureState();
        return layout.measureState;
    }

    public final boolean isSelected() {
        // With no layout of its own, the point follows the series' isLocked, or false when the
        // series has no style. Once a layout exists, its own flag decides.
        return layout == null ? series.styleState != null ? series.ensureStyle().isLocked : false : getLayout().isLocked;
    }

    public final ViewNode getHover() {
        if (tooltip == null)
            tooltip = new ViewNode(series.currentType.owner.chart, this, 5);
        return tooltip;
    }

    public final ColorStyle getPointsOrNull() {
        if (layout == null)
            return null;
        return getLayout().layoutState;
    }

    public final MarkerController getPointsInfoOrNull() {
        if (layout == null)
            return null;
        return getLayout().measureState;
    }

    public final RunProperties getBoundsOrNull() {
        if (layout == null)
            return null;
        return getLayout().styleState;
    }

    /**
     * Only pie and doughnut types act here: the span state's flags take i and the NodeState it
     * carries is marked not visible. For every other type the call does nothing.
     */
    public final void setSelection(int i) {
        if (StringUtil2.isPie(series.currentType.typeCode) || StringUtil2.isDoughnut(series.currentType.typeCode)) {
            BitFlags2 f = getLayout().getSpanState();
            f.flags = i;
            ((NodeState) f.data).isVisible = false;
        }
    }

    public ChartContext(ChartSeries owner, int seriesIndex) {
        this.series = owner;
        this.seriesIndex = seriesIndex;
    }

    /* ChartConverter's names for the point's own line, fill and marker formats (null when unset). */
    public final RunProperties e() {
        return getBoundsOrNull();
    }

    public final ColorStyle m() {
        return getPointsOrNull();
    }

    public final MarkerController n() {
        return getPointsInfoOrNull();
    }

    /* The point copy-back's names (CommentShape, the DocumentView variant): the area format
       (getBounds), the line format (getTooltip) and the marker (getPoints). */
    public final ColorStyle getFillRenderer() {
        return getBounds();
    }

    public final RunProperties getStrokeRenderer() {
        return getTooltip();
    }

    public final MarkerController getBorder() {
        return getPoints();
    }

    /** ChartConverter's name for isSelected: the point's own style flag, else its series' (ChartSeries.t). */
    public final boolean k() {
        return isSelected();
    }

    /** The point's own line format, made when missing (getTooltip), as the series' format changes reach it. */
    public final RunProperties getAttributes() {
        return getTooltip();
    }
}
