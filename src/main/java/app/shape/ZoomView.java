package app.shape;

import app.chart.SeriesLayout;

import java.util.ArrayList;

/**
 * Chart options bound to one DocumentPage. The view owns three Node4 buffers, a scroll node, a
 * renderer, a model and an overlay, all created in the constructor.
 */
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
        initialized = true;
        this.primaryBuffer = new Node4(owner);
        this.scrollHelper = new Node(owner);
        lineStyle = 1;
        lineWidth = 1;
        lineColor = 0;
        this.secondaryBuffer = new Node4(owner);
        this.tertiaryBuffer = new Node4(owner);
        this.tertiaryBuffer.pattern = 0;
        // This test reduces to chartType 0, 2, 3 or 4. Type 1 and any other type leave
        // secondaryBuffer.pattern as Node4 set it.
        if (chartType == 0 || chartType == 2 || chartType != 1 && (chartType == 3 || chartType == 4)) {
            this.secondaryBuffer.pattern = 0;
        }
        // RootBox receives this view before model and overlay are assigned, so both are still null
        // while its constructor runs.
        this.renderer = new RootBox(owner, this, 9);
        transformed = false;
        reversed = false;
        smooth = true;
        minScaleMode = 3;
        minScale = 0.0D;
        minZoomMode = 1;
        minZoom = 0.0D;
        defaultScaleMode = 2;
        defaultScale = 0.0D;
        maxZoomMode = 1;
        maxZoom = 0.0D;
        tickMode = 2;
        // FrameHandle is built before overlay is assigned, so overlay is still null inside its
        // constructor.
        this.model = new FrameHandle(this);
        labelMode = 1;
        showLabels = true;
        labelAlign = 1;
        showMajorTicks = true;
        showMinorTicks = true;
        showLine = true;
        showGrid = true;
        series = new ArrayList<>();
        majorTickStyle = 4;
        minorTickStyle = 3;
        this.overlay = new ChartOverlay(this.owner, this);
    }

    /**
     * Each bound getter returns the stored value, or MathUtil.transform of it when transformed is
     * set. The constructor clears transformed.
     */
    public final double getMinZoom() {
        if (transformed) {
            return MathUtil.transform(minZoom);
        }
        return minZoom;
    }

    public final double getMaxZoom() {
        if (transformed) {
            return MathUtil.transform(maxZoom);
        }
        return maxZoom;
    }

    public final double getMaxScale() {
        if (transformed) {
            return MathUtil.transform(maxScale);
        }
        return maxScale;
    }

    public final double getMinScale() {
        if (transformed) {
            return MathUtil.transform(minScale);
        }
        return minScale;
    }

    public final double getDefaultScale() {
        if (transformed) {
            return MathUtil.transform(defaultScale);
        }
        return defaultScale;
    }

    /**
     * Maps chartType to a layer of the owner: 0 to nav, 1 to content, 2 to footer, 3 to overlay.
     * Type 4 and unknown types return null.
     */
    public final ZoomView getLinkedView() {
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

    /**
     * Only the first call has any effect. With release false, only the disposed flag is set and
     * the model, renderer and overlay are left open.
     */
    public final void releaseResources(boolean release) {
        if (!disposed) {
            if (release) {
                FrameHandle handle = this.model;
                if (handle != null) {
                    handle.markDisposed(true);
                }
                WorkbookRef workbook = this.renderer;
                if (workbook != null) {
                    workbook.close(true);
                }
                ChartOverlay overlayRef = this.overlay;
                if (overlayRef != null) {
                    overlayRef.release(true);
                }
            }
            disposed = true;
        }
    }

    /**
     * Does nothing while smooth is false. The renderer's view and layout are touched only once it
     * reports loaded. Every other buffer is invalidated unconditionally.
     */
    public final void refreshAll() {
        if (!smooth) {
            return;
        }
        RootBox root = this.renderer;
        if (root.isLoaded()) {
            root.view.invalidate();
            root.layout.refresh();
        }
        this.scrollHelper.invalidate();
        this.primaryBuffer.invalidate();
        this.overlay.buffer.invalidate();
        this.secondaryBuffer.invalidate();
        this.tertiaryBuffer.invalidate();
        this.model.setParent(SeriesLayout.toGrayscale(this.model.getState()));
    }

    public final ChartOverlay getOverlay() {
        return overlay;
    }

    @Override
    public final ChartStepper getPlotArea() {
        return this.scrollHelper;
    }

    /**
     * The value is capped at getMinZoom() first, then floored at getMaxZoom(), so getMaxZoom()
     * wins when it is the larger. Example: with min 2 and max 0.5, 3 gives 2, 0.1 gives 0.5 and 1
     * stays 1.
     */
    public final double clampScale(double zoom) {
        if (zoom > getMinZoom()) {
            zoom = getMinZoom();
        }
        return zoom < getMaxZoom() ? getMaxZoom() : zoom;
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
        releaseResources(true);
    }

    @Override
    public final ChartElement getLayout() {
        return this.primaryBuffer;
    }

    /**
     * Passes false, so a finalized view only marks itself disposed. Child resources are closed
     * only through dispose().
     */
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
}
