package app.shape;

import app.chart.geom.Font;
import model.LayoutState;

/**
 * The legend of a DocumentView chart (DocumentView.toolbar, its getDocumentModel): the frame view
 * it is drawn in and its entries, one shape proxy per series or point. The chart view's code calls
 * them frame and shapes; the legend layouts (LayoutHelper, through LayoutState) call the same two
 * objects chart and entries. Neither chart family holds legend metrics as numbers: they are derived
 * from the legend font (see each one).
 */
public class ToolbarModel extends LayoutState {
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

    /** One entry line: the legend font's line height in whole pixels (0 without a font). */
    @Override
    public float getItemHeight() {
        Font font = getFont();
        return font == null ? 0.0f : font.getLineHeight();
    }

    /** A series key beside an entry: half the item height, as LayoutHelper.getBaseSize sizes measured keys. */
    @Override
    public float getSymbolWidth() {
        return getItemHeight() * 0.5f;
    }

    /**
     * The space on each side of an entry text: a quarter of the legend font's pixel size, at least
     * 3 (the gap FontSlot.computeSize keeps around axis labels); 3 without a font.
     */
    @Override
    public int getPadding() {
        Font font = getFont();
        return font == null ? 3 : Math.max(3, (int) Math.ceil(font.getPixelSize() / 4.0f));
    }

    /** The space between the legend frame and its entries: the same quarter of the font size. */
    @Override
    public int getMargin() {
        return getPadding();
    }

    /** A check-box key takes the wide width (36) when an entry line is taller than the narrow one (27). */
    @Override
    public boolean isWide() {
        return getItemHeight() > 27.0f;
    }

    /**
     * Gives each entry that has no text runs yet its runs: the name split into parts by script,
     * each in the face that shows it (MathUtil.splitRuns), in the entry's scaled font, colour and
     * effects; the row layouts draw these runs through TextLayout2.
     */
    @Override
    public void prepare() {
        for (ShapeProxy entry : this.shapes) {
            if (entry.highlights.size() == 0 && entry.name != null && entry.name.length() > 0) {
                Font font = entry.getScaledBounds();
                MathUtil.buildRuns(MathUtil.splitRuns(entry.name, font.getStyle(), entry.getStyle(), false), entry.highlights,
                        font, entry.getFormatting(), entry.handle);
            }
        }
    }

    @Override
    public ShapeListener getEntries() {
        return this.shapes;
    }
}
