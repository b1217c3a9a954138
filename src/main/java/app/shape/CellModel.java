package app.shape;

/**
 * A chart legend, in either chart family (PageSize.getDocumentModel: DocumentView's ToolbarModel,
 * DocumentPage's Cell): the frame view it is drawn in (its shape, whose style, font and colour
 * the entries take), its entries, where it sits and how its texts turn.
 */
public abstract class CellModel extends ShapeHolder {
    /** 0 and 5 bottom and top, 2 and 4 the sides (right, left), 1 the corner, 3 a custom place. */
    public int position;
    /** The legend is drawn over the plot and takes no room from it. */
    public boolean overlay;
    /** Position 3 was given by the user rather than placed automatically. */
    public boolean customPosition;
    /** The rotation of the entry texts, in degrees. */
    public int textRotation;

    protected CellModel(SheetViewBase2 frame) {
        super(frame);
    }

    /** The legend entries, one per series or point. */
    public abstract ShapeListener getEntries();

    /* ChartConverter's names for the frame view and the entries. */
    public final SheetViewBase2 a() {
        return shape;
    }

    public final ShapeListener b() {
        return getEntries();
    }
}
