package app.shape;

/**
 * A run of text: characters start to start + length - 1 of the owning text, drawn in style. Kind 0
 * is a plain run; FormNode (kind 1) and ContainerNode (kind 2) extend it. The style is created
 * on first request as a ThemeFontRun of the owning workbook.
 */
public class CellRecord {
    public int start;
    public int length;
    public Workbook3 owner;
    /** The text that holds the run (a TextDocument or a text layer), or null. */
    public Object parent;
    public CellStyle style;
    /** Style index of the run; kept for a run that has no style of its own. */
    public int styleIndex;

    public CellRecord(int start, int length, Workbook3 owner) {
        this(start, length, owner, null);
    }

    public CellRecord(int start, int length, Workbook3 owner, Object parent) {
        this.start = start;
        this.length = length;
        this.owner = owner;
        this.parent = parent;
    }

    /** 0 for a text run; FormNode and ContainerNode return their own kinds. */
    public int getKind() {
        return 0;
    }

    public CellStyle getStyle() {
        if (this.style == null) {
            this.style = new ThemeFontRun(this.owner, this);
        }
        return this.style;
    }

    /** Takes the other run's style; the positions stay as they are. */
    public void copyFrom(CellRecord other, SheetMapper mapper) {
        if (other.style == null) {
            this.style = null;
        } else {
            this.getStyle().copyFrom(other.style, mapper);
        }
    }

    /** ChartConverter's name for the run's style (getStyle). */
    public final CellStyle f() {
        return getStyle();
    }

    /** The run's format (its style); the readers' name for getStyle. */
    public final CellStyle getFormat() {
        return getStyle();
    }

    /** Gives the run a style (BiffRecordReader hands the first paragraph's style to the others). */
    public void setStyle(CellStyle style) {
        this.style = style;
    }
}
