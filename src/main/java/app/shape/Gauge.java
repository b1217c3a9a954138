/*
 * Plot context that owns a LineShape2 layout and a ChartFill plot area created from one
 * DocumentView, keeps a width and height box, and derives spacing ratios from the view's
 * lineSpacing and gutter percentages. Disposal happens once; later release calls do nothing.
 */
package app.shape;

import java.util.ArrayList;

public final class Gauge implements PlotContext {
    public DocumentView context;
    public ChartFill controller;
    public LineShape2 renderer;
    public float width;
    public float height;
    public boolean disposed;
    public float offset;
    public float scale;
    public float margin;
    public ArrayList items;

    @Override
    public final ChartElement getLayout() {
        return renderer;
    }

    @Override
    public final ChartStepper getPlotArea() {
        return controller;
    }

    /**
     * lineSpacing is a percentage added to spacing; with height 200, count 4, spacing 1 and
     * lineSpacing 100, vertical gives 200 / 4 / 2 = 25.
     */
    public final float computeRatio(int count, int spacing, boolean vertical) {
        float factor = context.lineSpacing / 100.0F;
        float size = vertical ? height : width;
        return size / count / (spacing + factor);
    }

    public final float getWidth() {
        return width;
    }

    public final float getHeight() {
        return height;
    }

    public final float centerOffset() {
        return offset + width / 2.0F;
    }

    /**
     * gutter is a percentage of extra room; gutter 50 divides scale by 1.5.
     */
    public final float scaledX() {
        return scale / (context.gutter / 100.0F + 1.0F);
    }

    /**
     * Only the dispose path passes true and marks the controller disposed; finalize passes false
     * and just sets the flag.
     */
    public final void release(boolean flag) {
        if (!disposed) {
            if (flag && controller != null) {
                controller.markDisposed(true);
            }

            disposed = true;
        }
    }

    @Override
    public final void dispose() {
        release(true);
    }

    @Override
    public final void finalize() {
        release(false);
    }

    /**
     * The controller receives this gauge as its owner, and both parts get their own fresh Color2.
     */
    public Gauge(DocumentView docView) {
        disposed = false;
        items = new ArrayList();
        context = docView;
        renderer = new LineShape2(context, 6);
        controller = new ChartFill(context, this, 4);
        controller.phase = 1;
        controller.secondaryBuffer = new Color2();
        renderer.setMode(1);
        renderer.style = new Color2();
    }
}
