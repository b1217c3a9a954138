package app.shape;

/**
 * The fill format of a text run's style (ThemeFontRun.ensureStyle): the fill that colours the
 * text, the book it belongs to, and the element that owns it. FillHolder reports its state
 * changes here through notifyChanged; a type 2 fill gives a solid colour, a type 3 fill a
 * gradient (see ThemeFontRun.getColor). A drawing shape's format also has a line (getSettings,
 * SheetShape.getWrappingInfo). A slot whose owner is not a ViewNode is one of these;
 * its appState is then the book (ViewNode, ShadowSettings).
 */
public final class Owner {
    /** The book the fill's colours are resolved against; the fill states are made with it. */
    public Workbook2 workbook;
    /** The same book, under the name the slot-state lookups use. */
    public Workbook2 appState;
    /** The element this format belongs to (a ThemeFontRun, or null). */
    public Object parent;
    /** The fill itself; its owner is this format. */
    public FillHolder fill;

    public Owner(Workbook2 book, Object parent) {
        this.workbook = book;
        this.appState = book;
        this.parent = parent;
        this.fill = new FillHolder(this);
    }

    public final FillHolder getFill() {
        return fill;
    }

    /** The fill type: 0 none, 1 fixed, 2 solid, 3 gradient, 4 image, 5 pattern, 6 no fill. */
    public final int getType() {
        return fill.getStateType();
    }

    public final void setType(int type) {
        fill.switchState(type);
    }

    /** A fill change is a colour change (property 16) of the owning font. */
    public final void notifyChanged(FillHolder changed) {
        if (parent instanceof CellStyle) {
            ((CellStyle) parent).markChanged(16);
        }
    }

    /** Takes over other's fill, its colours mapped through context. */
    public final void copyFrom(Owner other, SheetMapper context) {
        fill.copyStateFrom(other.fill, context);
    }

    /** The line (pen) of a shape's format: its fill, width and arrow heads; made on first use. */
    public PackedSettings line;

    public final PackedSettings getSettings() {
        if (line == null) {
            line = new PackedSettings(this);
        }
        return line;
    }
}
