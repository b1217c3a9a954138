/*
 * Models a page. init builds its two layout views, five ZoomView layers, the data model, the page
 * list, the controller and a normal and a grayscale paint cache, and most accessors simply hand
 * these objects out. render draws onto the host in order: a cache reset when flagged, a plain or
 * rounded border fill and stroke, the chain or decorator layout chosen by page type, the page
 * builder's shapes, each child page translated to its offset, and then a centred title watermark.
 * release tears the same objects down once and recurses into child pages. Several setters share
 * one field, so their getters read each other's values.
 */
package app.shape;

import app.format.ColorNames;
import app.cache.Caches;
import app.chart.geom.Buffer2;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.frame.PageDecorator;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.StrokeStyle;
import chart.render.AxisRenderer;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A document page. Owns its layout views, layers and caches, renders itself,
 * its shapes and its child pages onto the host, and releases its resources on
 * disposal.
 */
public final class DocumentPage implements PageSize {

    public DocumentSession annotations;
    public LayoutElement primaryView;
    public LayoutElement secondaryView;
    /**
     * Set to 14 near the end of init. setType also recomputes sidebar visibility, and
     * isSpecialLayout on this value picks the layout path and the extra cache resets in render.
     */
    public int type;
    public RootBox pageController;
    public String title;
    public boolean hasFocus = false;
    public boolean isReady;
    /**
     * Reported by isReadOnly.
     */
    public boolean drawn = false;
    /**
     * Raw page bounds, which getScaledBounds returns either unchanged or rescaled to 4000ths.
     */
    public int boundsLeft;
    public int boundsTop;
    public int boundsRight;
    public int boundsBottom;
    /**
     * Read by a parent page's render, which translates by this offset before drawing this page as
     * a child.
     */
    public int offsetX;
    public int offsetY;
    public boolean visible;
    /**
     * True after init. True draws a plain rectangle border and false draws the rounded one;
     * isExpandMode reports this value.
     */
    public boolean autoFit;
    /**
     * Grayscale paint cache, returned by getPaintCache(true); layoutPages writes the palette into
     * it with the grayscale flag set.
     */
    public SheetHolder fixedCache;
    public LayoutBounds scroller;
    public boolean hasBorder = false;
    public String category = "Other";
    public ShapeSet pageBuilder;
    public NodeCollection pageList;
    public int tapCount = 0;
    public int scrollOffset = 0;
    public DelegateHolder gestureHandler;
    public SheetHolder normalCache;
    public Chart listener;
    public float scale = 0.0f;
    public boolean enabled;
    public int zoomLevel;
    /**
     * Shared by setGapWidth and setTilt, so a tilt and a gap width overwrite each other; init sets
     * it to 15.
     */
    public int gapWidth;
    public boolean suspended = false;
    public int minWidth;
    public int rotationDegrees;
    public boolean dirtyFlag = false;
    /**
     * Reported by isDirty.
     */
    public boolean forceRedraw;
    public boolean locked = false;
    /**
     * Once this is true, release does nothing, so disposal and finalization together release at
     * most once.
     */
    public boolean released = false;
    /**
     * render never clears this flag, so every render repeats the full cache reset while it stays
     * set.
     */
    public boolean resetCachesOnRender = false;
    public int maxWidth;
    public IntRect clipBounds = IntRect.zero();
    public int pageGapWidth;
    public ZoomView footerLayer;
    public ZoomView sidebar;
    public Cell docModel;
    public ZoomView overlayLayer;
    public ZoomView navLayer;
    public ZoomView contentLayer;
    public ZoomView extraLayer;
    /**
     * release and render cast each item to DocumentPage, so only pages can be held here.
     */
    public EventList childViews;
    /**
     * Drawing target for render. A parent overwrites each child's host with its own before
     * rendering that child.
     */
    public BaseDrawingContext host;
    public ExportOptions pageMatrix = new ExportOptions();
    public StyleHost selectionModel;
    public Rect2 layoutBounds;

    /**
     * Creates a page without a font and with a default fill colour; the
     * secondary view's border takes colour 55 of the normal palette.
     */
    public DocumentPage() {
        // init must run first because it creates normalCache and secondaryView, which the next
        // line uses.
        init(null, new Color2());
        this.secondaryView.selector.style = getPaintCache(false).getColor(55);
    }

    /**
     * Unlike the no-argument constructor, this one leaves the secondary view's border style unset.
     */
    public DocumentPage(Font gl, Color2 fillColor) {
        init(gl, fillColor);
    }

    public final void init(Font gl, Color2 fillColor) {
        normalCache = new SheetHolder(/*grayscale*/false);
        fixedCache     = new SheetHolder(/*grayscale*/true);
        primaryView = new LayoutElement(this, this, 0);
        primaryView.setScrollX(533);
        primaryView.setScrollY(400);
        primaryView.zoomLevel   = gl;
        // A fill colour with alpha leaves the view's border model unset.
        if (!fillColor.hasAlpha)
            primaryView.borderModel = fillColor;
        this.contentLayer = new ZoomView(this, 0);
        this.overlayLayer = new ZoomView(this, 2);
        this.overlayLayer.visible = false;
        this.navLayer = new ZoomView(this, 1);
        this.footerLayer = new ZoomView(this, 3);
        this.footerLayer.visible = false;
        this.sidebar = new ZoomView(this, 4);
        // The sidebar layer (the depth axis) is visible only for these page types.
        int t = this.type;
        boolean isTransparent = t == 3
                || t == 17
                || t == 27
                || t == 34
                || t == 43
                || t == 56;
        this.sidebar.visible = isTransparent;
        this.annotations = new DocumentSession(this);
        this.isReady = false;
        this.visible = true;
        this.autoFit = true;
        this.docModel = new Cell(this, this);
        this.pageList = new NodeCollection(this);
        this.secondaryView = new LayoutElement(this, this, 1);
        this.pageController = new RootBox(this, this, 8);
        this.type = 14;
        this.forceRedraw = false;
        this.enabled = true;
        this.childViews = new EventList(1);
        this.minWidth = 100;
        this.maxWidth = 150;
        this.pageGapWidth = 150;
        this.zoomLevel = 100;
        this.gapWidth = 15;
        this.rotationDegrees = 20;
        this.scroller = new LayoutBounds(this);
        // plotAxis and scroller refer to the same LayoutBounds object, so a change made through
        // either one is seen by both.
        this.plotAxis = this.scroller;
        this.gestureHandler = new DelegateHolder(this);
        this.pageBuilder = new ShapeSet(0, this);
        this.selectionModel = new StyleHost();
    }

    /**
     * Returns the page bounds; when the secondary view is scaled they are
     * converted to a 4000-unit scale relative to the primary view's size
     * minus a 10 px margin.
     */
    public final IntRect getScaledBounds() {
        IntRect bounds;
        // When the secondary view's autoFit is set, the bounds are returned unconverted.
        if (secondaryView.autoFit) {
            bounds = new IntRect(boundsLeft, boundsTop, boundsRight, boundsBottom);
        } else {
            // In the scaled case each coordinate becomes value * 4000 / (visible size - 10),
            // rounded by adding 0.5. For example, a visible width of 410 gives 400, so boundsLeft
            // 100 becomes 1000 and boundsRight 300 becomes 3000. The +0.5 rounds to nearest only
            // for non-negative values.
            int width = primaryView.getVisibleWidth() - 10;
            int height = primaryView.getVisibleHeight() - 10;
            float w = width;
            float h = height;
            bounds = new IntRect((int) (boundsLeft * 4000.0F / w + 0.5), (int) (boundsTop * 4000.0F / h + 0.5),
                    (int) (boundsRight * 4000.0F / w + 0.5), (int) (boundsBottom * 4000.0F / h + 0.5));
        }
        return bounds;
    }

    public final void setBounds(int left, int top, int right, int bottom) {
        this.boundsLeft = left;
        this.boundsTop = top;
        this.boundsRight = right;
        this.boundsBottom = bottom;
    }

    public final Font getFont() {
        return primaryView.getFont();
    }

    @Override
    public final int getDpi() { return 0; }

    @Override
    public final void setSettings(ExportOptions m) { this.pageMatrix = m; }

    @Override
    public final ExportOptions getSettings() { return this.pageMatrix; }

    /**
     * false selects normalCache and true selects the grayscale fixedCache.
     */
    public final SheetHolder getPaintCache(boolean grayscale) {
        return grayscale ? fixedCache : normalCache;
    }

    public final Cell getDataModel() { return docModel; }

    @Override
    public final TextStyle2 getTextConfig() { return annotations; }

    public final ZoomView getChrome() { return contentLayer; }

    public final Rect2 getLayoutBoundsRect() { return layoutBounds; }
    public final void setLayoutBoundsRect(Rect2 r) { this.layoutBounds = r; }

    @Override public final void    setVisible(boolean v) { this.visible = v; }
    public final boolean isVisible() { return this.visible; }

    @Override public final void setZoomLevel(int z) { this.zoomLevel = z; }

    @Override public final void setRotation(int d) { this.rotationDegrees = d; }
    /**
     * The stored degrees are reduced modulo 360 on read, so 380 gives 20. Java's % keeps the sign,
     * so -30 stays -30.
     */
    public final int getRotation() { return this.rotationDegrees % 360; }

    @Override public final void  setAnchor(Chart v) { this.listener = v; }

    /**
     * True only for types 44 to 49.
     */
    public final boolean isLandscapeType() {
        int t = this.type;
        return t == 44 || t == 45 || t == 48 || t == 49
                || t == 47 || t == 46;
    }

    /**
     * Any type outside these labels, including the 14 that init sets, takes the ordinary decorator
     * path in render.
     */
    public final boolean isSpecialLayout() {
        int t = this.type;
        switch (t) {
            case 3: case 4: case 5:
            case 9: case 10: case 11:
            case 17: case 18: case 19: case 20: case 21:
            case 22: case 23: case 24: case 25: case 26:
            case 27: case 28: case 29: case 30: case 31:
            case 32: case 33: case 34:
            case 43: case 45: case 48:
            case 50: case 51: case 52: case 53: case 54:
            case 55: case 56:
            case 69: case 70: case 71: case 72:
                return true;
            default:
                return false;
        }
    }

    /** The page types laid out by the chain (3-D page) layout pass: isSpecialLayout. */
    public final boolean isChainLayout() {
        return isSpecialLayout();
    }

    /** Set while CommentShape.applyLayout runs the layout pass on the rendered page. */
    public boolean layoutPass;

    public final boolean isSpecialType() {
        int t = this.type;
        return t == 57 || t == 59 || t == 58;
    }

    public final int  getType() { return this.type; }
    /**
     * Sidebar visibility is recomputed from the same six types that init checks, so the sidebar
     * follows each type change.
     */
    @Override public final void setType(int t) {
        this.type = t;
        this.sidebar.visible = t == 3 || t == 17 || t == 27 || t == 34 || t == 43 || t == 56;
    }
    public final boolean isTextMode() { int t = this.type; return t == 35 || t == 36; }

    @Override public final void setForceRedraw(boolean v) { this.forceRedraw = v; }
    /**
     * Returns forceRedraw, so setForceRedraw controls what callers see as dirty.
     */
    @Override public final boolean isDirty()  { return this.forceRedraw; }

    @Override public final void    setEnabled(boolean v) { this.enabled = v; }

    @Override public final Callback getChildViews() { return this.childViews; }

    /**
     * Values outside 20..2000 are ignored without error, and the previous width (100 after init)
     * is kept.
     */
    @Override public final void setMinWidth(int w) {
        if (w >= 20 && w <= 2000)
            this.minWidth = w;
    }
    /**
     * Accepts 0..500; any other value is ignored, leaving 150 after init.
     */
    @Override public final void setMaxWidth(int w) {
        if (w >= 0 && w <= 500)
            this.maxWidth = w;
    }
    /**
     * Range is 0..500. An accepted value is stored and pushed to every sprite in pageList through
     * setLimit; a rejected value changes neither the field nor the sprites.
     */
    @Override public final void setPageGapWidth(int w) {
        if (w >= 0 && w <= 500) {
            this.pageGapWidth = w;
            Iterator iterator = pageList.iterator();
            while (iterator.hasNext()) {
                ((Sprite) iterator.next()).setLimit(w);
            }
        }
    }
    /**
     * Has no range check, unlike the other width setters; this field is also the tilt that getTilt
     * reads.
     */
    @Override public final void setGapWidth(int w) {
        this.gapWidth = w;
    }

    public final DelegateHolder getGestureHandler() { return this.gestureHandler; }
    public final int getGapWidth() { return this.gapWidth; }

    public final boolean isBordered() { return this.hasBorder; }
    @Override public final void    setBordered(boolean v) { this.hasBorder = v; }

    @Override public final void   setTitle(String s) { this.title = s; }

    @Override public final void setCategory(String s) { this.category = s; }

    /**
     * This setter, setLoadingState, setSelected and the page number, count, start and background
     * setters store nothing.
     */
    @Override public final void setLoading(boolean v) {}

    @Override public final void setLoadingState(boolean v) {}

    @Override public final void setSelected(boolean v) {}

    /**
     * Shares suspended with setSuspended, so hiding a page also makes isLocked report true.
     */
    @Override public final void setHidden(boolean v) { this.suspended = v; }

    @Override public final void setPageNumber(int v) {}

    @Override public final void setPageCount(int v) {}

    @Override public final void setPageStart(int v) {}

    @Override public final void setBackgroundIndex(int v) {}

    @Override public final void setReady(boolean v) { this.isReady = v; }
    public final boolean isReady()  { return this.isReady; }

    @Override public final void setDrawn(boolean v) { this.drawn = v; }
    /**
     * Reports the drawn flag that setDrawn stores.
     */
    @Override public final boolean isReadOnly() { return this.drawn; }

    @Override public final void setSuspended(boolean v) { this.suspended = v; }
    @Override public final boolean isLocked() { return this.suspended; }

    @Override public final void setResetCachesOnRender(boolean v) { this.resetCachesOnRender = v; }

    @Override public final void setFitWidth(boolean v) { this.autoFit = v; }

    @Override public final void setOffsetX(int v) { this.offsetX = v; }

    @Override public final void setOffsetY(int v) { this.offsetY = v; }

    @Override public final void setTheme(StyleHost s) { this.selectionModel = s; }
    @Override public final StyleHost getTheme() { return this.selectionModel; }

    /**
     * getDocumentModel, getDataModel and getPlotSettings all return the same Cell.
     */
    @Override public final CellModel    getDocumentModel() { return docModel; }
    @Override public final CellAccessor    getChildList()    { return pageList; }
    /**
     * The layer accessors map as follows: footer gives footerLayer, nav gives contentLayer,
     * sidebar gives overlayLayer, content gives sidebar, and overlay gives navLayer.
     */
    @Override public final ChartOptions getFooterTarget()  { return footerLayer; }
    @Override public final ChartOptions getNavLayer()    { return this.contentLayer; }
    @Override public final ChartOptions getSidebarLayer() { return overlayLayer; }
    @Override public final ChartOptions getContentTarget() { return sidebar; }
    @Override public final ChartOptions getOverlayTarget() { return navLayer; }

    /**
     * All three targets are the same scroller object, which plotAxis and getPlotArea also return.
     */
    @Override public final PlotContext getScrollTarget() { return scroller; }
    @Override public final PlotContext getLayoutTarget() { return scroller; }
    @Override public final PlotContext getBoundsTarget() { return scroller; }

    @Override public final SheetPart getGestureModel() { return gestureHandler; }

    @Override public final RootBox getPages() { return pageController; }

    @Override public final SheetViewBase2 getSecondaryView()           { return secondaryView; }
    @Override public final SheetViewBase2 getPrimaryView() { return primaryView; }

    public final NodeCollection getPageList() { return pageList; }

    public final ZoomView getSidebar() { return sidebar; }

    public final ZoomView getAux() { return navLayer; }

    public final ZoomView getFooterLayer() { return footerLayer; }

    public final LayoutElement getSecondary() { return secondaryView; }

    public final ZoomView getOverlayLayer() { return overlayLayer; }

    public final RootBox getController() { return pageController; }

    public final LayoutBounds getLayoutBounds() { return scroller; }

    public final DocumentSession getCaption() { return annotations; }

    @Override public final BaseDrawingContext getHost() { return host; }
    @Override public final void setHost(BaseDrawingContext v) { this.host = v; }

    /**
     * Releases the page once; with {@code aggressive} set, its views, layers,
     * sprites and child pages are released first.
     */
    public final void release(boolean aggressive) {
        // The released flag turns repeat calls into no-ops, so the first call decides whether an
        // aggressive teardown happens; finalize's non-aggressive call after dispose changes
        // nothing.
        if (released) return;
        if (aggressive) {
            RootBox controller = pageController;
            if (controller != null)   controller.release(true);
            if (secondaryView !=  null)        secondaryView.release(true);
            if (primaryView !=  null)        primaryView.release(true);
            if (docModel != null)                  docModel.release(true);
            if (gestureHandler !=null)  gestureHandler.release(true);
            if (scroller != null)            scroller.release(true);
            if (annotations != null)        annotations.release(true);
            if (contentLayer != null)        contentLayer.releaseResources(true);
            if (overlayLayer != null)        overlayLayer.releaseResources(true);
            if (navLayer != null)        navLayer.releaseResources(true);
            if (footerLayer != null)        footerLayer.releaseResources(true);
            if (sidebar  != null)          sidebar.releaseResources(true);
            if (pageList != null) {
                // Null slots in the page list are skipped, and each non-null sprite is released
                // aggressively.
                for (int n = 0; n < pageList.size(); n++) {
                    Sprite sp =  pageList.getNodeAt(n);
                    if (sp != null) sp.release(true);
                }
            }
            // Child pages are released recursively with aggressive set, so a page tree is torn
            // down from the top; each child's own released flag stops repeated work.
            if (childViews != null) {
                for (int c = 0; c < childViews.size(); c++) {
                    DocumentPage cp =  (DocumentPage) childViews.items.get(c);
                    if (cp != null) {
                        cp.release(true);
                    }
                }
            }
        }
        // This is set even when aggressive is false, so a non-aggressive call only marks the page
        // as released.
        this.released = true;
    }

    @Override public final void dispose() { release(true); }

    /**
     * Runs a non-aggressive release, which only sets the flag, so finalization itself frees none
     * of the views, layers or sprites.
     */
    @Override public final void finalize()  { release(false); }

    /**
     * Only the palette is used; flag, pageIndex and the list are ignored. The same palette goes
     * into both caches, with the grayscale flag set for fixedCache.
     */
    @Override public final void layoutPages(Color2[] palette, int flag,
                                      int pageIndex, ArrayList al) {
        this.normalCache.writePalette(palette, false);
        this.fixedCache.writePalette(palette, true);
    }

    /** Page size, grown by the border width (at least 1) when the border is visible. */
    @Override public final Size2 getCanvasSize() {
        // An invisible border adds nothing to the size.
        if (primaryView.selector.isVisible()) {
            Node4 border = primaryView.selector;
            double w;
            // Border mode 0 counts as zero width.
            if (border.mode == 0) {
                w = 0.0;
            } else {
                w = border.getGeometry().getWidth();
            }
            // A fractional width under 1 still adds a whole pixel, and larger widths round up.
            // Width 0.4 adds 1 and width 2.3 adds 3, so a 400x300 page becomes 403x303; width 0
            // adds nothing.
            int delta = (w > 0.0 && w < 1.0)
                    ? 1
                    : (int) Math.ceil(w);
            return new Size2(getWidth()  + delta,
                                  getHeight() + delta);
        }
        return new Size2(getWidth(), getHeight());
    }

    @Override public final void render() {
        // With the flag set, the page drops every cache it owns before drawing, so this pass
        // rebuilds shapes, text and images.
        if (resetCachesOnRender) {
            RootBox controller = this.pageController;
            // The controller's caches are touched only once it reports that it is loaded.
            if (controller.isLoaded()) {
                controller.shapeCache.reset();
                controller.getLayout().invalidate();
            }
            primaryView.reset();
            secondaryView.reset();
            this.contentLayer.resetCaches();
            navLayer.resetCaches();
            this.overlayLayer.resetCaches();
            this.footerLayer.resetCaches();
            Cell model = docModel;
            model.cache.reset();
            for (Series entry : (Iterable<Series>) model.entries.items) {
                // The entry keeps whatever Caches.release returns in place of its image; the
                // session image below is handled the same way.
                entry.image = Caches.release(entry.image);
                Sprite sprite = entry.sprite;
                if (sprite != null) {
                    sprite.shapeCache.reset();
                    entry.sprite.textCache.reset();
                }
            }
            DocumentSession session = annotations;
            session.cache.reset();
            session.image = Caches.release(session.image);
            // Each sprite's rows and optional header row lose their fill and line caches and
            // points, its items lose their cache and points, and its costumes and its own caches
            // are cleared.
            for (Sprite sprite : (Iterable<Sprite>) pageList.nodes) {
                sprite.shapeCache.reset();
                sprite.textCache.reset();
                for (SpriteRow row : sprite.rows.list) {
                    row.fillCache.reset();
                    row.lineCache.reset();
                    row.points.clear();
                }
                sprite.costumes.clear();
                sprite.fillCache.reset();
                sprite.lineCache.reset();
                sprite.markerCache.reset();
                sprite.labelCache.reset();
                sprite.titleCache.reset();
                sprite.legendCache.reset();
                for (SpriteItem item : sprite.items.list) {
                    item.cache.reset();
                    item.points.clear();
                }
                SpriteRow headerRow = sprite.headerRow;
                if (headerRow != null) {
                    headerRow.fillCache.reset();
                    headerRow.lineCache.reset();
                    headerRow.points.clear();
                }
            }
            // Special-layout pages also refresh the gesture handler's formatting and sheet and
            // reset the sidebar layer, which the ordinary path leaves as they are.
            if (isSpecialLayout()) {
                gestureHandler.getFormatting().refresh();
                gestureHandler.getSheet().refresh();
                sidebar.resetCaches();
            }
        }
        BaseDrawingContext cl = host;
        getWidth();
        getHeight();
        Node4 selector = primaryView.selector;
        if (selector.mode != 0) {
            double selectorWidth = selector.getGeometry().getWidth();
        }
        // The canvas size includes the border growth from getCanvasSize. layoutRect also receives
        // the border width (0 for mode 0) and its visibility when placing the frame.
        Size2 ps = getCanvasSize();
        Node4 border = primaryView.selector;
        Rect2 dp = MathUtil.layoutRect(this, ps,
                (float) (border.mode == 0 ? 0.0 : border.getGeometry().getWidth()), border.isVisible());
        Rect2 r = new Rect2(dp.x, dp.y, dp.width, dp.height);
        // autoFit draws a plain rectangle. Otherwise the frame gets rounded corners, each a
        // quarter arc in a 26-unit box (radius 13), traced clockwise starting from the top edge.
        if (autoFit) {
            ColorNames.fillRect(cl, r, primaryView.resizer);
            androidx.activity.n_2.strokeRect(
                    cl, dp.x, dp.y, dp.width, dp.height, primaryView.selector);
        } else {
            // Fill pass of the rounded border.
            Buffer2 bmp = ColorNames.createBuffer(primaryView.resizer, r, false);
            // The fill buffer is recycled in finally even if drawing throws.
            try {
                float left = r.x;
                float top = r.y;
                float width = r.width;
                float height = r.height;
                cl.saveState();
                Path2 path = new Path2();
                float innerLeft = left + 13.0F;
                float right = width + left;
                float arcLeft = right - 26.0F;
                path.addLine(innerLeft, top, arcLeft, top);
                path.addArc(arcLeft, top, 26.0F, 26.0F, 270.0F, 90.0F);
                float innerTop = top + 13.0F;
                float bottom = height + top;
                float arcTop = bottom - 26.0F;
                path.addLine(right, innerTop, right, arcTop);
                path.addArc(arcLeft, arcTop, 26.0F, 26.0F, 0.0F, 90.0F);
                path.addLine(arcLeft, bottom, innerLeft, bottom);
                path.addArc(left, arcTop, 26.0F, 26.0F, 90.0F, 90.0F);
                path.addLine(left, arcTop, left, innerTop);
                path.addArc(left, top, 26.0F, 26.0F, 180.0F, 90.0F);
                path.close();
                cl.drawShape(null, bmp, path);
                cl.restoreState();
            } finally {
                bmp.recycle();
            }

            // Stroke pass of the rounded border.
            StrokeStyle pen = androidx.activity.n_2.penOf(primaryView.selector);
            // Builds the same path as the fill pass, but from dp rather than its copy r; the pen
            // is disposed in finally.
            try {
                float left = dp.x;
                float top = dp.y;
                float width = dp.width;
                float height = dp.height;
                cl.saveState();
                Path2 path = new Path2();
                float innerLeft = left + 13.0F;
                float right = width + left;
                float arcLeft = right - 26.0F;
                path.addLine(innerLeft, top, arcLeft, top);
                path.addArc(arcLeft, top, 26.0F, 26.0F, 270.0F, 90.0F);
                float innerTop = top + 13.0F;
                float bottom = height + top;
                float arcTop = bottom - 26.0F;
                path.addLine(right, innerTop, right, arcTop);
                path.addArc(arcLeft, arcTop, 26.0F, 26.0F, 0.0F, 90.0F);
                path.addLine(arcLeft, bottom, innerLeft, bottom);
                path.addArc(left, arcTop, 26.0F, 26.0F, 90.0F, 90.0F);
                path.addLine(left, arcTop, left, innerTop);
                path.addArc(left, top, 26.0F, 26.0F, 180.0F, 90.0F);
                path.close();
                cl.drawCurve(pen, path);
                cl.restoreState();
            } finally {
                pen.dispose();
            }
        }

        // Chain-layout types go through AxisRenderer and all others through PageDecorator; the
        // shapes and child pages are then drawn over the result.
        if (isSpecialLayout()) {
            AxisRenderer.applyChainLayout(this);
        } else {
            PageDecorator.decorate(this);
        }
        ShapeSet pb = pageBuilder;
        BaseDrawingContext pGr = host;
        Object owner = pb.owner;
        if (owner instanceof DocumentPage) {
            DocumentPage ownerPage = (DocumentPage) owner;
        }
        // Each shape draws between its own save and restore, so a transform or clip it sets does
        // not carry over to the next shape.
        for (ShapeElement3 pe : pb.shapes) {
            pGr.saveState();
            pe.draw(pGr, false);
            pGr.restoreState();
        }

        // Child pages, each drawn at its own offset.
        for (int ci = 0; ci < childViews.size(); ci++) {
            // The child's host is replaced with this page's before rendering, so the child draws
            // onto the same target under the translation; its own children and watermark follow
            // recursively.
            DocumentPage pv = (DocumentPage) childViews.items.get(ci);
            host.saveState();
            Transform translate = new Transform();
            translate.translate(pv.offsetX, pv.offsetY);
            host.applyTransform(translate, 0);
            pv.host = host;
            pv.render();
            host.restoreState();
        }

        // Watermark text, centred in translucent red.
        String text = title;
        // A null or empty title draws no watermark.
        if (text != null && !"".equals(text)) {
            float w = getWidth();
            float h = getHeight();
            // Trace for a page 600 wide: the bounds are 330 (55%) and 480 (80%). Text 100 wide at
            // size 10 grows one point per pass until it measures at least 330. It stops there if
            // that width is no more than 480; otherwise it shrinks once and ends, having both
            // grown and shrunk. The loop also ends once the size drops to 1.
            int fontSize = 10;
            Paint2 brush = new Paint2(Color2.fromArgb(150, 255, 0, 0));
            boolean grew = false;
            boolean shrank = false;
            Font font;
            Size3 textSize;
            float textWidth;
            // Step the font size until the text spans 55%..80% of the page
            // width, stopping once the size has both grown and shrunk.
            do {
                // font and textSize come from the same pass, so the drawn text uses the last size
                // measured; a size change made on the final pass is neither measured nor used.
                font = MathUtil.createFont(fontSize, "Microsoft Sans Serif", 0);
                textSize = host.measureText(text, font);
                textWidth = textSize.width;
                if (textWidth < 0.55 * w) {
                    fontSize++;
                    grew = true;
                } else {
                    if (!(textWidth > w * 0.8)) {
                        break;
                    }
                    fontSize--;
                    shrank = true;
                }
            } while (fontSize > 1 && (!grew || !shrank));
            float x = LayoutMath.centered(w, textWidth, 2.0F, 0.0F);
            float textHeight = textSize.height;
            float y = LayoutMath.centered(h, textHeight, 2.0F, 0.0F);
            boolean saved = true;
            // State is saved only when the resizer is active and the target is not STANDARD, and the
            // same flag decides whether it is restored.
            if (primaryView.resizer.isActive() && host.target != CellType.STANDARD) {
                host.saveState();
            } else {
                saved = false;
            }
            host.drawText(text, font, brush, x, y, textWidth, textHeight, null);
            if (saved) {
                host.restoreState();
            }
        }
    }

    @Override public final int getWidth() {
        // A zero visible width is reported as 1, so callers never get a zero-width page; any other
        // value, negative ones included, passes through.
        if (primaryView.getVisibleWidth() == 0) {
            return 1;
        }
        return primaryView.getVisibleWidth();
    }

    @Override public final int getHeight() {
        // Applies the same zero-to-1 rule as getWidth.
        if (primaryView.getVisibleHeight() == 0) {
            return 1;
        }
        return primaryView.getVisibleHeight();
    }

    public final int width() {
        return getWidth();
    }

    public final int height() {
        return getHeight();
    }

    /** The 3-D elevation (tilt) in degrees, held in gapWidth. */
    public final int getTilt() {
        return this.gapWidth;
    }

    /**
     * Writes the same field as setGapWidth.
     */
    public final void setTilt(int tilt) {
        this.gapWidth = tilt;
    }

    /** The plot's geometry as the bar and column layout reads it: the same LayoutBounds as scroller. */
    public LayoutBounds plotAxis;

    /**
     * Whether a manually laid out plot keeps its bounds for the inner plot, so that the caption and
     * axis labels are placed around it and widen the plot box (the flag setFitWidth stores).
     */
    public final boolean isExpandMode() {
        // Reads autoFit, which is true after init and also picks the plain rather than the rounded
        // border in render.
        return this.autoFit;
    }

    /** The plot's geometry (what the layout pass gives the plot area). */
    public final LayoutBounds getPlotArea() {
        return scroller;
    }

    /** The plot rectangle the layout pass last stored on the plot area view. */
    public final IntRect getPlotFrame() {
        // Reads the secondary view's bounds, not the layoutBounds rectangle that setPlotRect
        // stores.
        return secondaryView.bounds;
    }

    /** Stores the laid out plot rectangle. */
    public final void setPlotRect(Rect2 rect) {
        // Writes the same field as setLayoutBoundsRect.
        this.layoutBounds = rect;
    }

    /** The page font a frame copies when it has none of its own (DocumentView's getPageBounds). */
    public final Font getCanvasBounds() {
        return getFont();
    }

    /** The page frame the chart frame takes back after layout: the page bounds, in 4000ths when scaled. */
    public final IntRect getFrame() {
        return getScaledBounds();
    }

    /**
     * Stores the laid out plot rectangle (pixels: left, top, width, height) as the page bounds,
     * which getScaledBounds/getFrame hand back in 4000ths when the plot area is scaled.
     */
    public final void setPlotBounds(int left, int top, int width, int height) {
        // Width and height are stored unconverted in the right and bottom slots, so
        // getScaledBounds treats them as right and bottom coordinates.
        setBounds(left, top, width, height);
    }

    /**
     * The legend the layout pass lays out (ChartRenderer.layoutAxis/layoutPlot, as LayoutHelper's
     * layoutLegend/layoutChartArea take DocumentView's legend state).
     */
    public final Cell getPlotSettings() {
        return docModel;
    }

    /**
     * Whether the chart shows its data table (the caption, annotations, arrangeLayout reserves room
     * for). The data table's own flags (annotations.visible and the others, all on by default) are
     * its borders and keys; this one is set by the chart reader for a chart that has a table.
     */
    public boolean captionEnabled;

    /**
     * False until setCaptionEnabled is called, because init does not set it.
     */
    public final boolean isCaptionEnabled() {
        return this.captionEnabled;
    }

    /** Whether the chart shows its legend (the flag setEnabled stores). */
    public final boolean isPlotEnabled() {
        // Reads enabled, which is true after init.
        return this.enabled;
    }

    /**
     * The depth of a 3-D pie (types 45 and 48) in percent of its width, which resetChartState
     * holds to 1..90 and StringUtil2.fitDepthBounds fits a hand-placed pie with; set by the chart
     * reader (0 until then, held to 1).
     */
    public int depth;

    @Override public final void setCaptionEnabled(boolean shown) { this.captionEnabled = shown; }
}
