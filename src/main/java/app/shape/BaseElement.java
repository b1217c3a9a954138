package app.shape;

import app.core.Disposable;

/**
 * Base element with public state. The accessors return null here, and subclasses override those
 * they support.
 */
public class BaseElement implements Disposable {
    public String caption;
    public boolean visible;
    public double height;
    public Object tag;
    public String stringValue;
    public double offset;
    public String label;
    public double numericValue;
    public Object value;
    public boolean hidden = false;
    public boolean isSeries = false;
    public boolean isData = false;
    public boolean selected = false;
    public boolean focused = false;
    public int digits = 6;
    public boolean readOnly = false;
    public int fontSize = 6;
    public float scale = 0.0F;
    public boolean useDefaultScale = true;
    public boolean changed = false;
    public boolean dirty = false;

    public final Object getValue() {
        // value wins when set; otherwise numericValue is boxed, so this never returns null.
        return this.value == null ? Double.valueOf(this.numericValue) : this.value;
    }

    public final String getCaption() {
        return this.caption;
    }

    public final float getScale() {
        // When useDefaultScale is true, the scale comes from getParent(). A subclass relying on
        // that must override getParent, since the base returns null.
        return this.useDefaultScale ? getParent().getOptions().getProgress() : this.scale;
    }

    public void markDirty(boolean flag) {
        this.dirty = flag;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public ItemSource getParent() {
        return null;
    }

    public Controller getPaint() {
        return null;
    }

    public ChartStepper getFill() {
        return null;
    }

    public ChartElement getBorder() {
        return null;
    }

    public Lifecycle getData() {
        return null;
    }

    @Override
    public void dispose() {
    }

    /* ChartConverter's names for the point's fill, line, marker and data label. */
    public final ChartStepper b() {
        return getFill();
    }

    public final ChartElement d() {
        return getBorder();
    }

    public final Controller w() {
        return getPaint();
    }

    public final Lifecycle k() {
        return getData();
    }

    /** The number format code of the value (held as the caption). */
    public final String getFormatCode() {
        return this.caption;
    }

    /** A value that a log-scale axis cannot take (zero or below) hides the point when this is set (SeriesLayout's log rescale); nothing sets it yet. */
    public boolean bold;

    /**
     * Set with hidden for an empty value when the chart spans gaps (blanks shown as 2 = connect
     * the line across them; ChartConverter's fill of the series values).
     */
    public boolean c;
    /** The value's cell kind, as the renderer codes it (ChartConverter, from the cached cell; PieChartRenderer: kind 3 and hidden = no label, measured as zero). */
    public int state;
    /**
     * The point's x value (scatter/bubble series), the value side's twins: n = number, y = the
     * cached cell value, A = given, x = cell kind, C = number format code, D = cleared with it,
     * i = an error cell (kind 2, as readOnly for values), b = missing (a gap). Nothing reads them yet.
     */
    public double n;
    public Object y;
    public boolean A;
    public int x;
    public String C;
    public boolean D;
    public boolean i;
    public boolean b;
    /** The bubble size (bubble series) and its number format code. */
    public double O;
    public String P;

    /** A waterfall point that shows a subtotal (the series' subtotal indexes); ChartConverter's V. */
    public boolean subtotal;

    public final void V(boolean subtotal) {
        this.subtotal = subtotal;
    }

    /**
     * Whether the point's value is the #N/A error (ShapeNode and SheetObject decide it for their
     * families); such a point gets a data label only when the label shows the value (ChartConverter;
     * weaker reading of its ey0.p0()).
     */
    public boolean isNotAvailable() {
        return false;
    }
}
