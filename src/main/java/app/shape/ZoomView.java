/*
 * Models one chart axis belonging to a DocumentPage. The constructor sets the ChartOptions
 * defaults and builds the parts the axis owns: three Node4 buffers, a Node, a RootBox renderer, a
 * FrameHandle model and a ChartOverlay. The overridden getters and the alias getters hand these
 * parts out. The bound getters pass values through MathUtil.toLogScale on a log scale, and
 * clampToRange relies on them. refreshAll invalidates the parts, while releaseResources frees them
 * at most once.
 */
package app.shape;

import app.chart.SeriesLayout;

import java.util.ArrayList;

public final class ZoomView extends ChartOptions {
    public boolean disposed = false;
    public DocumentPage owner;
    public Node4 primaryBuffer;
    public Node scrollHelper;
    public Node4 secondaryBuffer;
    public Node4 tertiaryBuffer;
    public RootBox renderer;
    public FrameHandle model;
    public ChartOverlay overlay;

    public ZoomView(DocumentPage owner, int chartType) {
        this.owner = owner;
        this.chartType = chartType;
        visible = true;
        this.primaryBuffer = new Node4(owner);
        this.scrollHelper = new Node(owner);
        seriesIndex = 1;
        axisCount = 1;
        crossMode = 0;
        this.secondaryBuffer = new Node4(owner);
        this.tertiaryBuffer = new Node4(owner);
        // The constructor sets the tertiary buffer to mode 0 in every case, but the secondary one
        // only for chart types 0, 2, 3 and 4; type 1 and types above 4 keep the Node4 default.
        this.tertiaryBuffer.mode = 0;
        if (chartType == 0 || chartType == 2 || chartType != 1 && (chartType == 3 || chartType == 4)) {
            this.secondaryBuffer.mode = 0;
        }
        this.renderer = new RootBox(owner, this, 9);
        logScale = false;
        stacked = false;
        smooth = true;
        labelMode = 3;
        majorUnit = 0.0D;
        markerSize = 1;
        maxValue = 0.0D;
        titleMode = 2;
        minorUnit = 0.0D;
        legendPos = 1;
        minValue = 0.0D;
        labelPosition = 2;
        // The model and the overlay both receive this, after the defaults above are already set.
        this.model = new FrameHandle(this);
        maxPoints = 1;
        autoScale = true;
        tickCount = 1;
        autoMin = true;
        autoMax = true;
        autoMajor = true;
        autoMinor = true;
        values = new ArrayList<>();
        zOrder = 4;
        precision = 3;
        this.overlay = new ChartOverlay(this.owner, this);
    }

    /**
     * Each bound getter returns the stored value, or MathUtil.transform of it on a log scale. The
     * constructor clears logScale.
     */
    public final double getMaximum() {
        if (logScale) {
            return MathUtil.toLogScale(maxValue);
        }
        return maxValue;
    }

    public final double getMinimum() {
        if (logScale) {
            return MathUtil.toLogScale(minValue);
        }
        return minValue;
    }

    public final double getCrossesAt() {
        if (logScale) {
            return MathUtil.toLogScale(crossValue);
        }
        return crossValue;
    }

    public final double getMajorUnit() {
        if (logScale) {
            return MathUtil.toLogScale(majorUnit);
        }
        return majorUnit;
    }

    public final double getMinorUnit() {
        if (logScale) {
            return MathUtil.toLogScale(minorUnit);
        }
        return minorUnit;
    }

    public final ZoomView getLinkedView() {
        // Chart types 0, 2, 1 and 3 map to the owner's navLayer, footerLayer, contentLayer and
        // overlayLayer; any other type, such as 4, returns null.
        int type = this.chartType;
        if (type == 0) {
            return this.owner.navLayer;
        }
        if (type == 2) {
            return this.owner.footerLayer;
        }
        if (type == 1) {
            return this.owner.contentLayer;
        }
        if (type == 3) {
            return this.owner.overlayLayer;
        }
        return null;
    }

    public final void releaseResources(boolean release) {
        // The disposed flag turns every call after the first into a no-op. With release true, the
        // model, renderer and overlay are released, each skipped if null; with false, only the
        // flag is set.
        if (!disposed) {
            if (release) {
                FrameHandle handle = this.model;
                if (handle != null) {
                    handle.markDisposed(true);
                }
                WorkbookRef workbook = this.renderer;
                if (workbook != null) {
                    workbook.release(true);
                }
                ChartOverlay overlayRef = this.overlay;
                if (overlayRef != null) {
                    overlayRef.release(true);
                }
            }
            disposed = true;
        }
    }

    public final void refreshAll() {
        // Nothing is refreshed while smooth is false; the constructor sets it true.
        if (!smooth) {
            return;
        }
        RootBox root = this.renderer;
        // The renderer's view and text runs are refreshed only once it is loaded, while the other
        // parts are invalidated in every case; the model's parent is then reset from
        // SeriesLayout.toGrayscale of its state.
        if (root.isLoaded()) {
            root.view.invalidate();
            root.textRuns.normalizeAll();
        }
        this.scrollHelper.invalidate();
        this.primaryBuffer.invalidate();
        this.overlay.frame.invalidate();
        this.secondaryBuffer.invalidate();
        this.tertiaryBuffer.invalidate();
        this.model.setParent(SeriesLayout.toGrayscale(this.model.getState()));
    }

    public final ChartOverlay getOverlay() {
        return overlay;
    }

    @Override
    public final ChartStepper getPlotArea() {
        // getPlotArea returns the Node scroll helper, while getLayout, getBorderStyle and
        // getFillStyle return the primary, secondary and tertiary buffers.
        return this.scrollHelper;
    }

    /**
     * The value is capped at getMaximum() first, then floored at getMinimum(), so getMinimum()
     * wins when it is the larger. Example: with max 2 and min 0.5, 3 gives 2, 0.1 gives 0.5 and 1
     * stays 1.
     */
    public final double clampToRange(double value) {
        if (value > getMaximum()) {
            value = getMaximum();
        }
        return value < getMinimum() ? getMinimum() : value;
    }

    @Override
    public final WorkbookRef getWorkbook() {
        return this.renderer;
    }

    @Override
    public final PageSize getWorksheet() {
        return this.owner;
    }

    @Override
    public final void dispose() {
        // dispose releases the owned parts, while finalize below only marks the view disposed, so
        // the parts are released only through dispose.
        releaseResources(true);
    }

    @Override
    public final ChartElement getLayout() {
        return this.primaryBuffer;
    }

    @Override
    public final void finalize() {
        releaseResources(false);
    }

    @Override
    public final LayoutNode getDataSource() {
        return this.model;
    }

    @Override
    public final ChartElement getBorderStyle() {
        return this.secondaryBuffer;
    }

    @Override
    public final ChartElement getFillStyle() {
        return this.tertiaryBuffer;
    }

    @Override
    public final EditableStyle getCategoryAxis() {
        return this.overlay;
    }

    public final DocumentPage getOwner() {
        return this.owner;
    }

    public final Node4 getPrimaryCache() {
        return this.primaryBuffer;
    }

    public final FrameHandle getModel() {
        return this.model;
    }

    public final RootBox getRenderer() {
        return this.renderer;
    }

    /** The axis title. */
    public final RootBox getTitle() {
        // Returns the same renderer as getRenderer and getWorkbook.
        return this.renderer;
    }

    public final boolean isShown() {
        // isShown and setShown delegate to isVisible and setVisible.
        return isVisible();
    }

    public final void setShown(boolean shown) {
        setVisible(shown);
    }

    /** DocumentPage's name for refreshAll. */
    public final void resetCaches() {
        refreshAll();
    }

    /**
     * A data point's value where this value axis places it: the number itself, or its base-10
     * logarithm on a log axis, to match the axis bounds the bar layouts convert the same way. A
     * value that is not a number counts as 0.
     */
    public final double toAxisValue(Object value) {
        double number = value instanceof Number ? ((Number) value).doubleValue() : 0.0;
        return logScale ? MathUtil.toLogScale(number) : number;
    }

    /** Where the tick labels go (the tick label position; 3: none). */
    public final int getPosition() {
        return this.labelPosition;
    }

    public final void setTickLabelPosition(int position) {
        this.labelPosition = position;
    }

    /** The tick labels' text (font, colour and label distance). */
    public final FrameHandle getTextStyle() {
        // Returns the same model as getModel and getDataSource.
        return this.model;
    }

    /** The tick labels' horizontal alignment (ChartOptions.alignment). */
    public final void setHorizontalAlign(int align) {
        this.alignment = align;
    }

    /** The tick labels' vertical alignment, as the data table beside the axis sets it. */
    public int verticalAlign;

    public final void setVerticalAlign(int align) {
        this.verticalAlign = align;
    }
}
