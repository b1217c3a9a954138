package app.shape;

import app.pdf.TilingElement;
import java.util.ArrayList;

/**
 * Lays the text of one cell node out in a box: its subclasses trim the node's segments, build the
 * lines, measure and align them, and emit them as text boxes. Widths and heights are in device
 * pixels; contentWidth and contentHeight are what the lines take, in points.
 */
public abstract class BaseLayoutRenderer {
    public CellLayoutNode node;
    public ArrayList lines = new ArrayList();
    public float width;
    public float height;
    public float gap;
    public double[] factors;
    public boolean[] flags;
    /** Scale applied to font sizes. */
    public float zoom = 1.0f;
    public float lineHeight;
    public int alignment;
    public int verticalAlign;
    public boolean mirrored;
    public float contentWidth;
    public float contentHeight;
    public boolean overflowed;

    public BaseLayoutRenderer(CellLayoutNode node, float width, float height, float gap, double[] factors) {
        this.node = node;
        this.width = width;
        this.height = height;
        this.gap = gap;
        this.factors = factors;
    }

    /** True when the text takes a single line. */
    public boolean isSingleLine() {
        return this.lines.size() == 1;
    }

    public abstract float scale(double value, float factor);

    public abstract void trimTrailing(CellLayoutNode node);

    public abstract void breakLines(double[] factors);

    public abstract void buildLines(double[] factors);

    public abstract void measureLines();

    public abstract void alignLines(CellLayoutNode node);

    public abstract void finishLayout(CellLayoutNode node);

    public abstract void emit(TilingElement target);

    /** Lays the node's text out: trims its trailing blanks, builds the lines, measures and aligns them. */
    public final void arrange() {
        trimTrailing(this.node);
        buildLines(this.factors);
        measureLines();
        alignLines(this.node);
        finishLayout(this.node);
    }
}
