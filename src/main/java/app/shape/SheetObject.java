/*
 * Represents one chart data point. Its fill, border, paint and data come from four handlers that
 * the constructor creates against the page context, and its position comes from its container
 * list. Disposal goes through releaseHandlers, which the disposed flag limits to one run: dispose
 * releases the handlers, and finalize only marks the point disposed.
 */
package app.shape;

import app.chart.geom.Rect2;
import app.util.TextUtil;
import java.util.ArrayList;

public final class SheetObject extends BaseElement {
    public float rowHeight = 0f;
    public Rect2 format = Rect2.create();
    public SliceList container;
    public ArrayList children = new ArrayList();
    public ArrayList pending = new ArrayList();
    public ArrayList pendingEvents = new ArrayList();
    public double scale2;
    public boolean disposed = false;

    /**
     * With release true, each non-null data, style and calc handler gets release(true); with
     * false, nothing is released. Either way disposed becomes true, so later calls, including
     * finalize after dispose, do nothing.
     */
    public final void releaseHandlers(boolean release) {
        if (!disposed) {
            if (release) {
                if (this.dataHandler != null) {
                    this.dataHandler.release(true);
                }

                if (this.styleHandler != null) {
                    this.styleHandler.release(true);
                }

                if (this.calcHandler != null) {
                    this.calcHandler.release(true);
                }
            }

            disposed = true;
        }
    }

    /**
     * Searches the container's items with indexOf and returns -1 when this object is not in that
     * list.
     */
    public final int getIndex() {
        return this.container.items.indexOf(this);
    }

    /**
     * True only for a read-only point whose non-null tag displays as #N/A.
     */
    public final boolean isNotAvailable() {
        return readOnly && (tag != null && "#N/A".equals(TextUtil.toDisplayString(tag)));
    }

    public DocumentPage context;

    public Node styleHandler;

    public Node4 evaluator;

    public PageChartMarker calcHandler;

    public TextBox dataHandler;

    /**
     * Every handler is built from this.context, so context must be assigned first. The paint
     * handler and the TextBox also receive this point.
     */
    public SheetObject(DocumentPage context) {
        this.context = context;
        this.styleHandler = new Node(this.context);
        this.evaluator = new Node4(this.context);
        this.calcHandler = new PageChartMarker(context, this);
        this.dataHandler = new TextBox(this.context, this, 12);
    }

    @Override
    public final ChartStepper getFill() {
        return this.styleHandler;
    }

    @Override
    public final ChartElement getBorder() {
        return this.evaluator;
    }

    @Override
    public final void dispose() {
        releaseHandlers(true);
    }

    @Override
    public final void finalize() {
        releaseHandlers(false);
    }

    @Override
    public final ItemSource getParent() {
        return this.container;
    }

    @Override
    public final Lifecycle getData() {
        return this.dataHandler;
    }

    public final Node getStyleHandler() {
        return this.styleHandler;
    }

    public final Node4 getEvaluator() {
        return this.evaluator;
    }

    public final TextBox getDataHandler() {
        return this.dataHandler;
    }

    @Override
    public final Controller getPaint() {
        return this.calcHandler;
    }

    /** How far the slice of this point is pulled out of the pie, in percent of the radius. */
    public int explosion;

    /**
     * Returns the same TextBox as getData and getDataHandler.
     */
    public final TextBox getLabel() {
        return this.dataHandler;
    }

    public final int getExplosion() {
        return this.explosion;
    }

    public final int sliceExplosion() {
        return this.explosion;
    }

    /** The point has no value (readOnly): the bar layouts skip it. */
    public final boolean isEmpty() {
        return readOnly;
    }

    /** The bar of this point casts a shadow (drawn right of and below it, with a fill or line). */
    public boolean hasShadow;
}
