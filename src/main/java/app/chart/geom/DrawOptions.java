package app.chart.geom;

/**
 * How text is laid out in a box. Flags: 1 right to left, 2 vertical, 4 fit black box, 0x1000 no wrap,
 * 0x2000 whole lines only, 0x4000 no clip. Alignments: 0 near, 1 centre, 2 far.
 */
public final class DrawOptions {
    public static final int RIGHT_TO_LEFT = 1;
    public static final int VERTICAL = 2;
    public static final int FIT_BLACK_BOX = 4;
    public static final int NO_WRAP = 0x1000;
    public static final int LINE_LIMIT = 0x2000;
    public static final int NO_CLIP = 0x4000;
    /** The flags of typographic text: no extra spacing, exact glyph metrics. */
    public static final int TYPOGRAPHIC = FIT_BLACK_BOX | LINE_LIMIT | NO_CLIP;

    public int flags;
    public int alignment;
    public int horizontalAlign;
    public int verticalAlign;
    public int row;
    public int column;
    public boolean exactMetrics;

    public DrawOptions() {
    }

    public DrawOptions(int flags) {
        this.flags = flags;
        this.exactMetrics = (flags & TYPOGRAPHIC) == TYPOGRAPHIC;
    }

    public DrawOptions(DrawOptions other) {
        this.flags = other.flags;
        this.alignment = other.alignment;
        this.horizontalAlign = other.horizontalAlign;
        this.verticalAlign = other.verticalAlign;
        this.row = other.row;
        this.column = other.column;
        this.exactMetrics = other.exactMetrics;
    }

    /** The plain layout: wrapping, left-aligned, no flags. */
    public static DrawOptions defaults() {
        return new DrawOptions(0);
    }

    /** The typographic layout's flags. */
    public static int defaultFlags() {
        return TYPOGRAPHIC;
    }

    public boolean isRightToLeft() {
        return (flags & RIGHT_TO_LEFT) != 0;
    }

    public boolean isReversed() {
        return isRightToLeft();
    }

    public boolean isVertical() {
        return (flags & VERTICAL) != 0;
    }

    /** The axis renderer's name for defaults. */
    public static DrawOptions createDefault() {
        return defaults();
    }
}
