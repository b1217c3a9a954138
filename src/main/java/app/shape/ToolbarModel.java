package app.shape;

import model.LayoutState;

/**
 * The legend of a DocumentView chart (DocumentView.toolbar, its getDocumentModel): the frame view
 * it is drawn in and its entries, one shape proxy per series or point. The chart view's code calls
 * them frame and shapes; the legend layouts (LayoutHelper, through LayoutState) call the same two
 * objects chart and entries. The legend metrics (item height, key symbol width, padding, margin,
 * the wide check-box key, readying the entries) stay abstract: neither chart family holds them.
 */
public abstract class ToolbarModel extends LayoutState {
    public final DocumentView context;
    public final Widget2 frame;
    public final ZOrderList shapes;
    public boolean disposed;

    /**
     * The frame takes fill kind 10 and line kind 12: each chart element's line kind is its fill
     * kind plus 2 (titles 8/10, axis titles 9/11), and line kind 12 has no line of its own, as a
     * legend has none by default.
     */
    public ToolbarModel(DocumentView context, Object owner) {
        this(context, new Widget2(context, owner, 10, 12), new ZOrderList(context));
    }

    private ToolbarModel(DocumentView context, Widget2 frame, ZOrderList shapes) {
        super(frame, shapes);
        this.context = context;
        this.frame = frame;
        this.shapes = shapes;
    }

    /** Releases the frame and the entries once; the finaliser's call (false) keeps them. */
    public final void release(boolean explicit) {
        if (!this.disposed) {
            if (explicit) {
                this.frame.markDisposed(true);
                for (ShapeProxy entry : this.shapes) {
                    entry.release(true);
                }
            }
            this.disposed = true;
        }
    }
}
