package app.shape;

/**
 * The legend of a DocumentPage chart (DocumentPage.docModel, its getDocumentModel), ToolbarModel's
 * twin: the frame view it is drawn in (margins) and its entries, one Series per series or point
 * (made by ShapeCollection.createItem with this legend as their source).
 */
public class Cell extends CellModel {
    public final DocumentPage context;
    public final LayoutElement margins;
    public final ShapeCollection entries;
    public boolean disposed;

    /** The frame takes the legend's view kind 10, as ToolbarModel's frame does. */
    public Cell(DocumentPage context, Object owner) {
        this(context, new LayoutElement(context, owner, 10));
    }

    private Cell(DocumentPage context, LayoutElement margins) {
        super(margins);
        this.context = context;
        this.margins = margins;
        this.entries = new ShapeCollection(0, context);
    }

    @Override
    public ShapeListener getEntries() {
        return entries;
    }

    /** Releases the frame and the entries once; the finaliser's call (false) keeps them. */
    public final void release(boolean explicit) {
        if (!this.disposed) {
            if (explicit) {
                this.margins.release(true);
                for (int i = 0; i < this.entries.getCount(); i++) {
                    this.entries.getShape(i).setDisposed(true);
                }
            }
            this.disposed = true;
        }
    }

    /**
     * Whether the legend lists the points of one series (the 3-D pies and the simple charts, as
     * arrangeLayout sets it) rather than the series.
     */
    public boolean singlePlot;

    /** The legend's drawing cache (DocumentPage.render drops it). */
    public final PartCache cache = new PartCache();
}
