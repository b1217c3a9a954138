package app.shape;

import app.chart.geom.Size2;
import java.util.ArrayList;

/**
 * A page's size, state and parts as the document views see them: DocumentPage and DocumentView
 * implement it.
 */
public interface PageSize {
    int getDpi();
    void setSettings(ExportOptions v);
    ExportOptions getSettings();
    TextStyle2 getTextConfig();
    void setVisible(boolean v);
    void setZoomLevel(int v);
    void setRotation(int v);
    void setAnchor(Chart v);
    void setType(int v);
    void setForceRedraw(boolean v);
    boolean isDirty();
    void setEnabled(boolean v);
    Callback getChildViews();
    void setMinWidth(int v);
    void setMaxWidth(int v);
    void setPageGapWidth(int v);
    void setGapWidth(int v);
    void setBordered(boolean v);
    void setTitle(String v);
    void setCategory(String v);
    void setLoading(boolean v);
    void setLoadingState(boolean v);
    void setSelected(boolean v);
    void setHidden(boolean v);
    void setPageNumber(int v);
    void setPageCount(int v);
    void setPageStart(int v);
    void setBackgroundIndex(int v);
    void setReady(boolean v);
    void setDrawn(boolean v);
    boolean isReadOnly();
    void setSuspended(boolean v);
    boolean isLocked();
    void setResetCachesOnRender(boolean v);
    void setFitWidth(boolean v);
    void setOffsetX(int v);
    void setOffsetY(int v);
    void setTheme(StyleHost v);
    StyleHost getTheme();
    CellModel getDocumentModel();
    CellAccessor getChildList();
    ChartOptions getFooterTarget();
    ChartOptions getNavLayer();
    ChartOptions getSidebarLayer();
    ChartOptions getContentTarget();
    ChartOptions getOverlayTarget();
    PlotContext getScrollTarget();
    PlotContext getLayoutTarget();
    PlotContext getBoundsTarget();
    SheetPart getGestureModel();
    WorkbookRef getPages();
    SheetViewBase2 getSecondaryView();
    SheetViewBase2 getPrimaryView();
    BaseDrawingContext getHost();
    void setHost(BaseDrawingContext v);
    void dispose();
    void finalize();
    void layoutPages(Color2[] v, int from, int to, ArrayList list);
    Size2 getCanvasSize();
    void render();
    int getWidth();
    int getHeight();

    /*
     * The names ChartConverter uses for the parts above: the series list; the plot area (Z, the
     * secondary view, laid out inside the primary) and the chart area (t); the five axes (0 and 1
     * primary category and value, 2 and 3 secondary, 4 depth); the text settings; the 3-D
     * format part (u); the export settings, canvas size, rendering, regional settings, dpi,
     * the graphics (g) and the width and height (N, e).
     */
    default CellAccessor O() { return getChildList(); }
    default SheetViewBase2 Z() { return getSecondaryView(); }
    default SheetViewBase2 t() { return getPrimaryView(); }
    default ChartOptions f() { return getNavLayer(); }
    default ChartOptions a0() { return getOverlayTarget(); }
    default ChartOptions w() { return getSidebarLayer(); }
    default ChartOptions c0() { return getFooterTarget(); }
    default ChartOptions e0() { return getContentTarget(); }
    default TextStyle2 l() { return getTextConfig(); }
    default SheetPart u() { return getGestureModel(); }
    default void W0(ExportOptions settings) { setSettings(settings); }
    default Size2 q0() { return getCanvasSize(); }
    default void a() { render(); }
    default StyleHost o0() { return getTheme(); }
    default void U(int dpi) { setPageStart(dpi); }
    default int l0() { return getDpi(); }
    default void g(BaseDrawingContext host) { setHost(host); }
    default int N() { return getWidth(); }
    default int e() { return getHeight(); }

    /* The 3-D walls: the floor (i0), the side wall (j0) and the back wall (k0). */
    default PlotContext i0() { return getScrollTarget(); }
    default PlotContext j0() { return getLayoutTarget(); }
    default PlotContext k0() { return getBoundsTarget(); }

    /** The chart title (ChartConverter's g0). */
    default WorkbookRef g0() { return getPages(); }

    /** ChartConverter's name for setTheme: the workbook's number format table (o0 reads it back). */
    default void T0(StyleHost theme) { setTheme(theme); }

    /** ChartConverter's name for the legend (getDocumentModel). */
    default CellModel Y() { return getDocumentModel(); }

    /** ChartConverter's name for setPageGapWidth: a 3-D chart's gap width (its first group's). */
    default void x(int gapWidth) { setPageGapWidth(gapWidth); }

    /**
     * ChartConverter's name for the 1904 date system flag that isLocked reads back (number
     * formatting of labels): setHidden (DocumentView's locked, DocumentPage's suspended).
     */
    default void R(boolean date1904) { setHidden(date1904); }
    /** ChartConverter's name for showing the legend (DocumentPage.isPlotEnabled reads it back). */
    default void E(boolean showLegend) { setEnabled(showLegend); }
    /** ChartConverter's names for the chart's own width and height (DocumentView's fixed size; a 2-D page ignores them). */
    default void O0(int width) { setPageNumber(width); }
    default void P0(int height) { setPageCount(height); }
    /** Whether the chart shows its data table (DocumentPage.isCaptionEnabled reads it back). */
    void setCaptionEnabled(boolean shown);
    /** ChartConverter's name for setCaptionEnabled (Chart's data table flag; pies and doughnuts pass false). */
    default void v(boolean showTable) { setCaptionEnabled(showTable); }

    /**
     * ChartConverter's name for setTitle: the watermark text drawn over the chart (the workbook's
     * getTitle); a nested chart's renderer gets null so the watermark is drawn once.
     */
    default void P(String watermark) { setTitle(watermark); }

    /** ChartConverter's names for a nested chart's place in its parent chart (DocumentPage draws its children at their offsets). */
    default void c(int x) { setOffsetX(x); }
    default void f(int y) { setOffsetY(y); }

    /*
     * ChartConverter's names for the chart settings it hands on without reading them back. The
     * pairing to the setters is a weaker reading (claims.txt, conv s8): the flags whose values
     * are real (plot area inner layout Q, keep cell text N0, chart in a group J0) take the setters
     * both renderers ignore; the chart flags no reader sets yet (u, R, v, g0, h0) take setters
     * whose false is the renderers' default; the empty-cell mode takes the page-gap setter; T
     * takes setVisible, which DocumentView keeps as useSimpleDraw (a plain chart-area rectangle,
     * else rounded corners: the chart's corners setting).
     */
    default void Q(boolean innerLayout) { setLoading(innerLayout); }
    default void N0(boolean keepCellText) { setSelected(keepCellText); }
    default void J0(boolean inGroup) { setLoadingState(inGroup); }
    default void Q0(int blanksMode) { setBackgroundIndex(blanksMode); }
    default void h0(boolean v) { setForceRedraw(v); }
    default void b0(boolean v) { setResetCachesOnRender(v); }
    default void T(boolean squareCorners) { setVisible(squareCorners); }
    default void V(boolean v) { setReady(v); }
    default void W(boolean v) { setDrawn(v); }
}
