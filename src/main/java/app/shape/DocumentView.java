/*
 * Hosts one chart page: init builds the panes, axis tabs, rulers, toolbar, sidebar and child
 * containers, and the setters store options. render then paints all of it onto the
 * BaseDrawingContext given to setHost. render runs in a fixed order: layout (SheetChartRenderer or
 * q_2, chosen by isAlternateMode), a style refresh when repaintAll is set, background fill,
 * content, border stroke, annotations, nested pages and an optional title watermark. Pages kept in
 * pages are painted recursively through the parent's graphics and released with it. Sizes come
 * from mainPane with width and height floored at 1, and release tears the owned parts down at most
 * once.
 */
package app.shape;

import app.chart.SeriesLayout;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.SheetChartRenderer;
import app.util.ListUtil;
import chart.render2.ChartUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Page view that owns the panes, tabs, rulers, toolbar, sidebar and nested pages, and paints them
 * all through the graphics set with setHost. Nested pages borrow the parent's graphics for the
 * length of each paint.
 */
public final class DocumentView implements PageSize {
    public boolean suspended;
    public boolean disposed = false;

    public String title;
    public SupBookTable pages;
    public ElementContainer children;
    public BaseDrawingContext graphics;
    public ValueWrapper dispatcher;
    public boolean hasFocus = false;
    public boolean enabled;
    public boolean readOnly = false;
    public int fixedWidth = 0;
    public int fixedHeight = 0;
    public boolean fixedSizeEnabled = false;
    public boolean fixedHeightSet = false;
    public int dpi;
    public int mode;
    public boolean showGrid = true;
    public int lineSpacing;
    public int offsetX;
    public int offsetY;
    public int extraPadding = 0;
    public int pageGapValue;
    public int gutter;
    public boolean fitWidth;
    public String category = "Other";
    public StyleHost theme;
    public int tabWidth;
    public int cellPadding;
    public int pageGap;
    public boolean repaintAll = false;
    public boolean paused;
    public boolean useSimpleDraw;
    public boolean fastRender = false;
    public boolean layoutPending = false;
    public boolean exporting = false;
    public boolean locked;
    public IntRect defaultBounds = IntRect.zero();
    public int viewLeft;
    public int viewTop;
    public int viewRight;
    public int viewBottom;

    public Gauge cornerRuler;
    public Gauge horizontalRuler;
    public Gauge verticalRuler;
    public ResourceHandle scroller;
    public IndexedBinding renderTask = null;
    public ToolbarModel toolbar;
    public ExportOptions settings = new ExportOptions();
    public boolean standalone = false;
    public ExcelHtmlWriter dataModel;
    public Widget2 mainPane;
    public ChartTitle scrollPane;
    public WidgetController sidebar;
    public ElementContainer cache;
    public Widget2 overlayPane;
    public Chart eventListener;

    public AxisModel firstTab;
    public AxisModel secondTab;
    public AxisModel thirdTab;
    public AxisModel pendingTab;
    public AxisModel fourthTab;
    public AxisModel fifthTab;

    public int counterA = 0;
    public int counterB = 0;
    public int counterC = 0;

    public float zoomFactor = 0.0f;

    public DocumentView() {
        this.init(null, new Color2());
    }

    public DocumentView(final Font font, final Color2 color) {
        this.init(font, color);
    }

    /**
     * Default setup shared by both constructors. It builds a 480×288 main pane with a line factor
     * of 1.0 and five axis tabs, of which those built with 2, 3 and 4 start hidden. It sets mode
     * 14, which is in neither isAlternateMode's nor isSpecialMode's lists, so render takes the q_2
     * path. It also sets default spacings that the range-checked setters may later replace.
     */
    public final void init(final Font font, final Color2 color) {
        this.dpi = 2;
        this.dataModel = new ExcelHtmlWriter(this);

        this.mainPane = new Widget2(this, this, 0, 0);
        this.mainPane.setWidth(480);
        this.mainPane.setHeight(288);
        Widget2 mainPane2 = this.mainPane;
        mainPane2.scrollPane.getLineStyle().factor = 1.0;
        mainPane2.applyDefaults();
        final Widget2 mainPane3 = mainPane2;
        // The font argument lands in the pane's zoomLevel field; the no-argument constructor
        // passes null here.
        mainPane3.zoomLevel = font;
        // The colour becomes the pane fill only when its hasAlpha flag is false; otherwise the
        // pane keeps the fill it already had.
        if (!color.hasAlpha) {
            mainPane3.setFill(color);
        }
        this.firstTab = new AxisModel(this, 0);
        (this.secondTab = new AxisModel(this, 2)).visible = false;
        this.thirdTab = new AxisModel(this, 1);
        (this.fourthTab = new AxisModel(this, 3)).visible = false;
        (this.fifthTab = new AxisModel(this, 4)).visible = false;
        this.sidebar = new WidgetController(this);
        this.paused = false;
        this.enabled = true;
        this.useSimpleDraw = true;
        this.toolbar = new ToolbarModel(this, this);
        this.children = new ElementContainer(this);
        this.overlayPane = new Widget2(this, this, 1, 1);
        this.scrollPane = new ChartTitle(this, this, 8, 10);
        this.mode = 14;
        this.pageGapValue = 100;
        this.gutter = 150;
        this.lineSpacing = 150;
        this.tabWidth = 100;
        this.cellPadding = 15;
        this.pageGap = 20;
        this.horizontalRuler = new Gauge(this);
        this.verticalRuler = new Gauge(this);
        this.cornerRuler = new Gauge(this);
        this.scroller = new ResourceHandle(this);
        this.dispatcher = new ValueWrapper(this);
        this.locked = false;
        this.fitWidth = true;
        this.suspended = false;
        this.pages = new SupBookTable(1);
        this.theme = new StyleHost();
    }

    /**
     * Only bounds[0] is adjusted, in place. The low edges are clamped before the high edges, so a
     * rectangle larger than the content ends with a negative origin: width 500 at x 10 in a
     * 480-wide view becomes x 0, then x -20.
     */
    public final void clampBounds(final Rect2[] bounds) {
        if (bounds[0].x < 0.0f) {
            bounds[0].x = 0.0f;
        }
        if (bounds[0].y < 0.0f) {
            bounds[0].y = 0.0f;
        }
        if (bounds[0].x + bounds[0].width > this.contentWidth()) {
            bounds[0].x = this.contentWidth() - bounds[0].width;
        }
        if (bounds[0].y + bounds[0].height > this.getViewHeight()) {
            bounds[0].y = this.getViewHeight() - bounds[0].height;
        }
    }

    /**
     * Ratio of the actual pane width to the fixed width from setPageNumber, or 1 when no fixed
     * width was set. Example: pane 480 and fixed 960 give 0.5. A fixed width of 0 gives positive
     * Infinity under float division, since contentWidth is at least 1.
     */
    public final float computeZoomRatio() {
        if (this.fixedSizeEnabled) {
            return this.contentWidth() / (float) this.getEffectiveWidth();
        }
        return 1.0f;
    }

    /**
     * Validates the border line before reading its width, then insets the origin by half of it.
     * The cast truncates before the integer division, so a width of 3.5 gives 3 / 2 = 1. Width and
     * height are the full pane size, not reduced by the inset.
     */
    public final IntRect getContentBounds() {
        this.mainPane.scrollPane.validate();
        final int n = (int) this.mainPane.scrollPane.getStrokeWidth() / 2;
        return new IntRect(n, n, this.contentWidth(), this.getViewHeight());
    }

    @Override
    public final void render() {
        // Layout
        this.viewport = this.getContentBounds();
        // A new IndexedBinding is built on every render from the bounds and the current mode,
        // replacing the previous one.
        this.renderTask = new IndexedBinding(this.getContentBounds(), this.mode);
        // Standalone views skip layout and paint with the positions their parts already hold.
        if (!this.standalone) {
            if (this.isAlternateMode()) {
                SheetChartRenderer.layoutChartArea(this);
            } else {
                androidx.appcompat.widget.q_2.layout2D(this);
            }
        }

        // Refresh cached styles
        if (this.repaintAll) {
            final ChartTitle scrollPane = this.scrollPane;
            if (scrollPane.isRenderable()) {
                scrollPane.frame.refresh();
                scrollPane.textRuns.normalizeAll();
            }

            this.mainPane.refresh();
            this.overlayPane.refresh();

            this.firstTab.update();
            this.thirdTab.update();
            this.secondTab.update();
            this.fourthTab.update();

            final ToolbarModel tm = this.toolbar;
            tm.frame.refresh();
            for (final ShapeProxy ws : tm.shapes) {
                // Each toolbar shape's context and the sidebar fill below are replaced by their
                // SeriesLayout.toGrayscale form.
                ws.context = SeriesLayout.toGrayscale(ws.context);
                ws.highlights.normalizeAll();
                if (ws.anchor != null) {
                    ws.anchor.pathSet.refresh();
                    ws.anchor.leftStyle.refresh();
                }
            }

            final WidgetController sidebar = this.sidebar;
            sidebar.events.refresh();
            sidebar.setFill(SeriesLayout.toGrayscale(sidebar.getFill()));

            // Every child group refreshes its path set and its side, text and extra styles. Each
            // data point runs its init method for style, label and marker before refreshing or
            // resetting that part, and an optional groupInfo point gets the same treatment.
            for (final ShapeNode3 group : this.children) {
                group.pathSet.refresh();
                group.leftStyle.refresh();
                for (final ShapeNode assembly : group.points) {
                    assembly.initStyle();
                    assembly.styleData.refresh();
                    assembly.initLabel();
                    assembly.label.refresh();
                    assembly.initMarker();
                    assembly.marker.reset();
                }
                group.shadowRenderer.reset();
                group.rightStyle.refresh();
                group.textStyle.refresh();
                group.topStyle.refresh();
                group.bottomStyle.refresh();
                group.extraStyle.refresh();
                group.anchorRenderer.refresh();
                for (final RowEntry dataTrack : group.connectorLinks) {
                    dataTrack.line.refresh();
                    dataTrack.text.refresh();
                }
                if (group.groupInfo != null) {
                    final ShapeNode assembly2;
                    assembly2 = group.groupInfo;
                    assembly2.initStyle();
                    assembly2.styleData.refresh();
                    assembly2.initLabel();
                    assembly2.label.refresh();
                    assembly2.initMarker();
                    assembly2.marker.reset();
                }
            }

            // In alternate mode the walls (rulers) and the scroller's fill and line are refreshed too.
            if (this.isAlternateMode()) {
                this.cornerRuler.controller.refresh();
                this.cornerRuler.renderer.refresh();
                this.scroller.getFormatting().refresh();
                this.scroller.getSheet().refresh();
                this.verticalRuler.controller.refresh();
                this.verticalRuler.renderer.refresh();
                this.fifthTab.update();
            }
        }

        // Background
        this.mainPane.scrollPane.validate();
        this.mainPane.box.initStyle();
        final Rect2 clip = MathUtil.strokeBounds(this, this.getCanvasSize(), (float) this.mainPane.scrollPane.getStrokeWidth(), this.mainPane.scrollPane.isVisible());
        // useSimpleDraw, set through setVisible, picks a plain rectangle; when it is false a
        // rounded outline is filled instead.
        if (this.useSimpleDraw) {
            this.mainPane.box.fillRect(clip);
        } else {
            final float x = clip.x;
            final float y = clip.y;
            final float width = clip.width;
            final float height = clip.height;
            // Rounded corner fill
            this.graphics.saveState();
            // The outline runs clockwise from the top edge. Straight edges start 13 units in from
            // one corner and stop 26 before the next. Each corner is a 90-degree arc in a 26-unit
            // box, with start angles 270, 0, 90 and 180 for the top-right, bottom-right,
            // bottom-left and top-left corners.
            final int arc = 26;
            final int gap = 13;
            final Path2 path2D;
            (path2D = new Path2()).addLine(x + gap, y, x + width - arc, y);
            path2D.addArc(x + width - arc, y, arc, arc, 270.0f, 90.0f);
            path2D.addLine(x + width, y + gap, x + width, y + height - arc);
            path2D.addArc(x + width - arc, y + height - arc, arc, arc, 0.0f, 90.0f);
            path2D.addLine(x + width - arc, y + height, x + gap, y + height);
            path2D.addArc(x, y + height - arc, arc, arc, 90.0f, 90.0f);
            path2D.addLine(x, y + height - arc, x, y + gap);
            path2D.addArc(x, y, arc, arc, 180.0f, 90.0f);
            path2D.close();
            this.mainPane.box.fillPath(path2D);
            this.graphics.restoreState();
        }

        // Content
        if (this.isAlternateMode()) {
            SheetChartRenderer.drawChartSeries(this);
        } else {
            androidx.appcompat.widget.q_2.paint2D(this);
        }

        // Border
        this.mainPane.scrollPane.validate();
        this.mainPane.box.initStyle();
        final Rect2 probeClip = MathUtil.strokeBounds(
            this,
            this.getCanvasSize(),
            (float) this.mainPane.scrollPane.getStrokeWidth(),
            this.mainPane.scrollPane.isVisible()
        );
        if (this.useSimpleDraw) {
            this.mainPane.scrollPane.drawRect(probeClip);
        } else {
            final float x2 = probeClip.x;
            final float y2 = probeClip.y;
            final float width = probeClip.width;
            final float height = probeClip.height;
            // Rounded corner border
            this.graphics.saveState();
            final int arc = 26;
            final int gap = 13;
            final Path2 path2D;
            (path2D = new Path2()).addLine(x2 + gap, y2, x2 + width - arc, y2);
            path2D.addArc(x2 + width - arc, y2, arc, arc, 270.0f, 90.0f);
            path2D.addLine(x2 + width, y2 + gap, x2 + width, y2 + height - arc);
            path2D.addArc(x2 + width - arc, y2 + height - arc, arc, arc, 0.0f, 90.0f);
            path2D.addLine(x2 + width - arc, y2 + height, x2 + gap, y2 + height);
            path2D.addArc(x2, y2 + height - arc, arc, arc, 90.0f, 90.0f);
            path2D.addLine(x2, y2 + height - arc, x2, y2 + gap);
            path2D.addArc(x2, y2, arc, arc, 180.0f, 90.0f);
            path2D.close();
            this.mainPane.scrollPane.drawPath(path2D);
            this.graphics.restoreState();
        }

        // Annotations
        final ValueWrapper dispatcher = this.dispatcher;
        final BaseDrawingContext graphics = this.graphics;
        final Object dispatcherOwner = dispatcher.value;
        final DocumentView owner = dispatcherOwner instanceof DocumentView ? (DocumentView) dispatcherOwner : null;
        for (final ShapeElement3 annotation : dispatcher) {
            if (owner != null && !owner.mainPane.box.getRect()) {
                annotation.hidden = false;
            }
            graphics.saveState();
            annotation.draw(graphics, false);
            graphics.restoreState();
        }

        // Pages
        for (int i = 0; i < this.pages.size(); ++i) {
            final DocumentView documentView = (DocumentView) this.pages.items.get(i);
            this.graphics.saveState();
            final Transform transform = new Transform();
            transform.translate(documentView.offsetX, documentView.offsetY);
            this.graphics.applyTransform(transform, 0);
            // The child paints through its own graphics field, so the shared context must be
            // assigned before render().
            documentView.graphics = this.graphics;
            documentView.render();
            this.graphics.restoreState();
        }

        // Optional title watermark, sized to between 55% and 80% of the content width
        final String title = this.title;
        if (title != null && !"".equals(title)) {
            final IntRect rect = this.getContentBounds();
            int fontSize = 10;
            // Semi-transparent red: alpha 150 of 255.
            final Paint2 paint = new Paint2(Color2.argb(150, 255, 0, 0));
            int grew = 0;
            int shrank = 0;
            Font font;
            Size3 size2D;
            float textWidth;
            int contentWidth;
            // font, size2D and textWidth keep the last measurement taken. When the loop ends on a
            // shrink step, the text draws at the size measured just before that decrement.
            do {
                font = MathUtil.createFont(fontSize, "Arail", 0);
                size2D = this.graphics.measureText(title, font);
                textWidth = size2D.width;
                contentWidth = rect.width;
                if (textWidth < 0.55 * contentWidth) {
                    fontSize++;
                    grew = 1;
                } else {
                    if (!(textWidth > contentWidth * 0.8)) {
                        break;
                    }
                    fontSize--;
                    shrank = 1;
                }
            } while (fontSize > 1 && (grew == 0 || shrank == 0));
            final float textX = LayoutMath.centered(contentWidth, textWidth, 2.0f, rect.x);
            final float textY = LayoutMath.centered(rect.height, size2D.height, 2.0f, rect.y);
            // Graphics state is saved around the title only when the box check passes and the
            // context's target is not STANDARD (the layout-only renders).
            final boolean b2 = this.mainPane.box.getRect() && this.graphics.target != CellType.STANDARD;
            if (b2) {
                this.graphics.saveState();
            }
            this.graphics.drawText(title, font, paint, textX, textY, textWidth, size2D.height, null);
            if (b2) {
                this.graphics.restoreState();
            }
        }
    }

    @Override
    public final void setSuspended(final boolean suspended) {
        this.suspended = suspended;
    }

    public final boolean isSuspended() {
        return this.suspended;
    }

    /**
     * Like setLoadingState and setSelected below, this override does nothing.
     */
    @Override
    public final void setLoading(final boolean allowScroll) {
    }

    @Override
    public final int getWidth() {
        return this.contentWidth();
    }

    @Override
    public final int getHeight() {
        return this.getViewHeight();
    }

    @Override
    public final void setForceRedraw(final boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    @Override
    public final boolean isDirty() {
        return this.hasFocus;
    }

    @Override
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final void setDrawn(final boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public final boolean isReadOnly() {
        return this.readOnly;
    }

    @Override
    public final void setLoadingState(final boolean b) {
    }

    @Override
    public final void setSelected(final boolean selected) {
    }

    /**
     * Read by render: while true, each render first refreshes every cached style.
     */
    @Override
    public final void setResetCachesOnRender(final boolean repaintAll) {
        this.repaintAll = repaintAll;
    }

    @Override
    public final void setZoomLevel(final int extraPadding) {
        this.extraPadding = extraPadding;
    }

    /**
     * Stored in useSimpleDraw, which makes render draw a plain rectangle (true) or the rounded
     * outline (false) for both background and border.
     */
    @Override
    public final void setVisible(final boolean fastRender) {
        this.useSimpleDraw = fastRender;
    }

    @Override
    public final void setGapWidth(final int tabWidth) {
        this.tabWidth = tabWidth;
    }

    @Override
    public final void setRotation(final int cellPadding) {
        this.cellPadding = cellPadding;
    }

    @Override
    public final void setSettings(final ExportOptions settings) {
        this.settings = settings;
    }

    @Override
    public final ExportOptions getSettings() {
        return this.settings;
    }

    /**
     * render paints through this context, so it must be set before the first render; nested pages
     * receive their parent's context during render.
     */
    @Override
    public final void setHost(final BaseDrawingContext graphics) {
        this.graphics = graphics;
    }

    @Override
    public final BaseDrawingContext getHost() {
        return this.graphics;
    }

    /**
     * dataModel.extra must be an ExportAdapter, or the cast throws. The index range is stored, the
     * array is kept as palette, and each int[] in list is placed at position j of the adapter's
     * ranges. Removal followed by reinsertion replaces entry j while it exists.
     */
    @Override
    public final void layoutPages(final Color2[] array, final int startIndex, final int endIndex, final ArrayList list) {
        final ExportAdapter exportAdapter = (ExportAdapter) this.dataModel.extra;
        exportAdapter.startIndex = startIndex;
        exportAdapter.endIndex = endIndex;
        this.palette = array;
        int i = 0;
        for (int j = 0; j < list.size(); ++j) {
            final int[] items = (int[]) list.get(j);
            if (j < exportAdapter.ranges.size()) {
                // Example: with 2 ranges and j = 1, removing index 1 leaves size 1, so 1 < 1 fails
                // and the item goes to ListUtil.append instead of being reinserted.
                exportAdapter.ranges.remove(j);
                if (j < exportAdapter.ranges.size()) {
                    exportAdapter.ranges.add(j, items);
                    continue;
                }
            }
            ListUtil.append(items, exportAdapter.ranges);
        }
        // An empty array leaves the adapter's palette untouched. Otherwise each slot copies the
        // given colour with alpha 255 and the same red, green and low blue byte. Null or
        // transparent entries fall back to defaultColor(i), and slots beyond the given array also
        // take defaultColor(i).
        if (array.length > 0) {
            for (; i < array.length && i < exportAdapter.palette.length; ++i) {
                if (!ChartUtils.isNullOrTransparent(array[i])) {
                    exportAdapter.palette[i] = Color2.argb(255, array[i].redByte() & 0xFF, array[i].greenByte() & 0xFF, (byte) (array[i].argb & 0xFF) & 0xFF);
                }
                else {
                    exportAdapter.palette[i] = ExportAdapter.defaultColor(i);
                }
            }
            if (i < exportAdapter.palette.length) {
                while (true) {
                    final Color2[] b2 = exportAdapter.palette;
                    if (i >= b2.length) {
                        break;
                    }
                    b2[i] = ExportAdapter.defaultColor(i);
                    ++i;
                }
            }
        }
    }

    /**
     * True only for modes 73 to 79 inclusive; isChartMode forwards here.
     */
    public final boolean isSpecialMode() {
        switch (this.mode) {
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Modes in these three lists send layout and content to SheetChartRenderer; every other mode,
     * including the default 14, goes to q_2.
     */
    public final boolean isAlternateMode() {
        switch (this.mode) {
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 69:
            case 70:
            case 71:
            case 72: {
                return true;
            }
            case 3:
            case 4:
            case 5:
            case 43:
            case 45:
            case 48: {
                return true;
            }
            default: {
                switch (this.mode) {
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 9:
                    case 10:
                    case 11: {
                        return true;
                    }
                    default:
                        return false;
                }
            }
        }
    }

    /**
     * Values outside 0..500 are ignored without error, keeping the previous gutter (default 150).
     */
    @Override
    public final void setMaxWidth(final int gutter) {
        if (gutter >= 0 && gutter <= 500) {
            this.gutter = gutter;
        }
    }

    /**
     * Accepts only 20..2000; any other value leaves pageGapValue (default 100) unchanged.
     */
    @Override
    public final void setMinWidth(final int pageGapValue) {
        if (pageGapValue >= 20 && pageGapValue <= 2000) {
            this.pageGapValue = pageGapValue;
        }
    }

    @Override
    public final void setType(final int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return this.mode;
    }

    @Override
    public final void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public final void setBordered(final boolean showGrid) {
        this.showGrid = showGrid;
    }

    /**
     * Besides storing the width, this turns on fixed sizing, which computeZoomRatio and
     * getEffectiveWidth then use; nothing in this class turns it off again.
     */
    @Override
    public final void setPageNumber(final int fixedWidth) {
        this.fixedWidth = fixedWidth;
        this.fixedSizeEnabled = true;
    }

    @Override
    public final void setPageCount(final int fixedHeight) {
        this.fixedHeight = fixedHeight;
        this.fixedHeightSet = true;
    }

    @Override
    public final void setCategory(final String category) {
        this.category = category;
    }

    @Override
    public final void setFitWidth(final boolean fitWidth) {
        this.fitWidth = fitWidth;
    }

    @Override
    public final void setTheme(final StyleHost theme) {
        this.theme = theme;
    }

    @Override
    public final StyleHost getTheme() {
        return this.theme;
    }

    @Override
    public final void setPageStart(final int dpi) {
        this.dpi = dpi;
    }

    @Override
    public final int getDpi() {
        return this.dpi;
    }

    /**
     * Adds the border width to both dimensions only when the border is visible. A width strictly
     * between 0 and 1 counts as 1, and others round up, so 2.2 adds 3 and 0 adds nothing.
     */
    @Override
    public final Size2 getCanvasSize() {
        this.mainPane.scrollPane.validate();
        if (this.mainPane.scrollPane.isVisible()) {
            final double u = this.mainPane.scrollPane.getStrokeWidth();
            int n;
            if (u > 0.0 && u < 1.0) {
                n = 1;
            } else {
                n = (int) Math.ceil(u);
            }
            return new Size2(this.contentWidth() + n, this.getViewHeight() + n);
        }
        return new Size2(this.contentWidth(), this.getViewHeight());
    }

    /**
     * These interface getters map to differently named fields: the scroll target is
     * horizontalRuler, the layout target verticalRuler and the bounds target cornerRuler.
     */
    @Override
    public final Gauge getScrollTarget() {
        return this.horizontalRuler;
    }

    @Override
    public final Gauge getLayoutTarget() {
        return this.verticalRuler;
    }

    @Override
    public final Gauge getBoundsTarget() {
        return this.cornerRuler;
    }

    public final Gauge getHorizontalGauge() {
        return this.horizontalRuler;
    }

    /**
     * Returns scrollPane, the ChartTitle; the nested pages come from getChildViews instead.
     */
    @Override
    public final WorkbookRef getPages() {
        return this.scrollPane;
    }

    @Override
    public final Callback getChildViews() {
        return this.pages;
    }

    @Override
    public final ToolbarModel getDocumentModel() {
        return this.toolbar;
    }

    @Override
    public final CellAccessor getChildList() {
        return this.children;
    }

    public final ElementContainer getChildren() {
        return this.children;
    }

    @Override
    public final SheetViewBase2 getSecondaryView() {
        return this.overlayPane;
    }

    @Override
    public final SheetViewBase2 getPrimaryView() {
        return this.mainPane;
    }

    @Override
    public final SheetPart getGestureModel() {
        return this.scroller;
    }

    @Override
    public final void setHidden(final boolean locked) {
        this.locked = locked;
    }

    @Override
    public final boolean isLocked() {
        return this.locked;
    }

    @Override
    public final void setOffsetX(final int offsetX) {
        this.offsetX = offsetX;
    }

    @Override
    public final void setOffsetY(final int offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public final void setReady(final boolean paused) {
        this.paused = paused;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    @Override
    public final void setBackgroundIndex(final int pageGap) {
        this.pageGap = pageGap;
    }

    public final int getPageGap() {
        return this.pageGap;
    }

    /**
     * Within 0..500 the value is stored and pushed to every child group through setLimit; outside
     * that range nothing changes, children included. The raw Iterator cast expects children to
     * hold only ShapeNode3.
     */
    @Override
    public final void setPageGapWidth(final int lineSpacing) {
        if (lineSpacing >= 0 && lineSpacing <= 500) {
            this.lineSpacing = lineSpacing;
            final Iterator iterator = this.children.iterator();
            while (iterator.hasNext()) {
                ((ShapeNode3) iterator.next()).setLimit(lineSpacing);
            }
        }
    }

    public final void setViewBounds(final int viewLeft, final int viewTop, final int viewRight, final int viewBottom) {
        this.viewLeft = viewLeft;
        this.viewTop = viewTop;
        this.viewRight = viewRight;
        this.viewBottom = viewBottom;
    }

    @Override
    public final void setAnchor(final Chart anchor) {
        this.eventListener = anchor;
    }

    public final Chart getAnchor() {
        return this.eventListener;
    }

    public final Widget2 getOverlayPane() {
        return this.overlayPane;
    }

    @Override
    public final TextStyle2 getTextConfig() {
        return this.sidebar;
    }

    public final WidgetController getSidebar() {
        return this.sidebar;
    }

    public final AxisModel getFourthTab() {
        return this.fourthTab;
    }

    public final AxisModel getFirstTab() {
        return this.firstTab;
    }

    /**
     * The ChartOptions getters map footer to fourthTab, nav to firstTab, sidebar to secondTab,
     * content to fifthTab and, further down, overlay to thirdTab.
     */
    @Override
    public final ChartOptions getFooterTarget() {
        return this.fourthTab;
    }

    @Override
    public final ChartOptions getNavLayer() {
        return this.firstTab;
    }

    @Override
    public final ChartOptions getSidebarLayer() {
        return this.secondTab;
    }

    @Override
    public final ChartOptions getContentTarget() {
        return this.fifthTab;
    }

    public final ChartTitle getScrollPaneView() {
        return this.scrollPane;
    }

    public final AxisModel getFifthTab() {
        return this.fifthTab;
    }

    public final ToolbarModel getToolbarModel() {
        return this.toolbar;
    }

    public final Widget2 getMainCanvas() {
        return this.mainPane;
    }

    @Override
    public final ChartOptions getOverlayTarget() {
        return this.thirdTab;
    }

    public final AxisModel getSecondTab() {
        return this.secondTab;
    }

    public final int getCellPaddingValue() {
        return this.cellPadding;
    }

    public final Font getPageBounds() {
        return this.mainPane.getFont();
    }

    /**
     * A zero pane height reads as 1; any other value, negative included, is returned as is.
     */
    public final int getViewHeight() {
        if (this.mainPane.getHeight() == 0) {
            return 1;
        }
        return this.mainPane.getHeight();
    }

    /**
     * The fixed width once setPageNumber has been called, otherwise the floored pane width.
     */
    public final int getEffectiveWidth() {
        if (this.fixedSizeEnabled) {
            return this.fixedWidth;
        }
        return this.contentWidth();
    }

    /**
     * Same floor as getViewHeight: a zero pane width reads as 1.
     */
    public final int contentWidth() {
        if (this.mainPane.getWidth() == 0) {
            return 1;
        }
        return this.mainPane.getWidth();
    }

    public final AxisModel getThirdTab() {
        return this.thirdTab;
    }

    @Override
    public final void dispose() {
        this.release(true);
    }

    /**
     * Runs once: disposed is set on the first call whatever b is, and later calls return at once.
     * With b true, each owned part, child group and nested page gets release(true), with null
     * entries skipped, so nested pages cascade through their own parts.
     */
    public final void release(final boolean b) {
        if (!this.disposed) {
            if (b) {
                if (this.scrollPane != null) {
                    this.scrollPane.release(true);
                }
                if (this.overlayPane != null) {
                    this.overlayPane.release(true);
                }
                if (this.mainPane != null) {
                    this.mainPane.release(true);
                }
                if (this.toolbar != null) {
                    this.toolbar.release(true);
                }
                if (this.sidebar != null) {
                    this.sidebar.release(true);
                }
                if (this.horizontalRuler != null) {
                    this.horizontalRuler.release(true);
                }
                if (this.verticalRuler != null) {
                    this.verticalRuler.release(true);
                }
                if (this.cornerRuler != null) {
                    this.cornerRuler.release(true);
                }
                if (this.scroller != null) {
                    this.scroller.release(true);
                }
                if (this.firstTab != null) {
                    this.firstTab.release(true);
                }
                if (this.secondTab != null) {
                    this.secondTab.release(true);
                }
                if (this.thirdTab != null) {
                    this.thirdTab.release(true);
                }
                if (this.fourthTab != null) {
                    this.fourthTab.release(true);
                }
                if (this.fifthTab != null) {
                    this.fifthTab.release(true);
                }
                if (this.children != null) {
                    for (int i = 0; i < this.children.size(); ++i) {
                        final ShapeNode3 group = this.children.get(i);
                        if (group != null) {
                            group.release(true);
                        }
                    }
                }
                if (this.pages != null) {
                    for (int j = 0; j < this.pages.size(); ++j) {
                        final DocumentView page = (DocumentView) this.pages.items.get(j);
                        if (page != null) {
                            page.release(true);
                        }
                    }
                }
            }
            this.disposed = true;
        }
    }

    /**
     * Calls release(false), which only marks the view disposed without touching its parts; a view
     * already disposed is left alone.
     */
    @Override
    public final void finalize() {
        this.release(false);
    }

    /** 3-D view: rotation about the vertical axis and elevation, in degrees. */
    public int rotation;
    public int elevation;
    /** 3-D depth as a percentage of the chart width, and the depth-to-height ratio laid out from it. */
    public int depthPercent = 100;
    public float depthRatio;

    /**
     * getViewWidth, getContentWidth, getClientWidth and getPlotWidth all return contentWidth, so
     * they share its floor of 1.
     */
    public final int getViewWidth() {
        return contentWidth();
    }

    /** The chart area: the content bounds inside the chart's border. */
    public final IntRect getChartArea() {
        return getContentBounds();
    }

    public final int getContentWidth() {
        return contentWidth();
    }

    /** The flag the text measures take (the axis renderer's name for isReadOnly). */
    public final boolean isWordWrap() {
        return this.isReadOnly();
    }

    /** The view's width and height, which frames copied back to the chart are scaled against in 1/4000 (CommentShape's names). */
    public final int getPlotWidth() {
        return contentWidth();
    }

    public final int getPlotHeight() {
        return getViewHeight();
    }

    /** The chart's content bounds at the last render (the legend and title layouts size against it). */
    public IntRect viewport = IntRect.zero();

    /** The width the chart's parts may take: the content width (LayoutHelper's legends). */
    public final int getClientWidth() {
        return contentWidth();
    }

    /** Data labels are kept past the plot's bottom edge (the chart's "show labels over maximum"); off unless the chart sets it. */
    public boolean showLabelsOverMax;

    /** The device's Android API level (old canvases, 16 and below, take opaque fills: SeriesLayout). */
    public int sdkLevel = android.os.Build.VERSION.SDK_INT;

    /** Whether the chart has a data table (kept for the model; the 3-D pass draws none). */
    public boolean captionEnabled;

    @Override public final void setCaptionEnabled(boolean shown) { this.captionEnabled = shown; }

    /**
     * The palette the converter last handed to layoutPages, as given: the 12 theme slots (accents
     * from slot 4) or the BIFF chart palette (48 entries, chart entries first); null before.
     */
    public Color2[] palette;

    /** The chart-extension modes (73-79), in which text elements take their colour from the chart style (Widget2). */
    public final boolean isChartMode() {
        return isSpecialMode();
    }
}
