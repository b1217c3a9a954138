package app.shape;

public final class RootBox extends WorkbookRef {

    public LayoutElement view;

    /**
     * The border (resizer) phase and area (selector) mode are reset to 0 before the event list is created.
     */
    public RootBox(DocumentPage documentPage, Object obj, int i) {
        LayoutElement documentView = new LayoutElement(documentPage, obj, i);
        this.view = documentView;
        documentView.resizer.phase = 0;
        documentView.selector.mode = 0;
        this.textRuns = new EventList(0);
    }

    /**
     * Returns 0 when there is no position, otherwise at least 2. For example, a measured length of
     * 12.3 gives ceil 13, then 13 * 0.2 = 2.6, plus 0.5 truncates to 3.
     */
    public final int computeScale() {
        if (this.view.getPosition() != null) {
            LayoutElement documentView = this.view;
            double length = documentView.getPosition().getPixelSize();
            int i = MathUtil.unit;
            return Math.max(2, (int) (((int) Math.ceil(length) * 0.2f) + 0.5d));
        }
        return 0;
    }

    @Override // app.shape.WorkbookRef
    public final SheetViewBase2 getLayout() {
        return this.view;
    }

    /**
     * Releases with false when the object is finalized.
     */
    @Override // app.shape.WorkbookRef
    public final void finalize() {
        release(false);
    }

    public final LayoutElement getView() {
        return this.view;
    }

    /** The frame the title is laid out in. */
    public final LayoutElement getFrame() {
        return getView();
    }

    /** The title's built shape, cached (DocumentPage.render drops it). */
    public final PartCache shapeCache = new PartCache();
}
