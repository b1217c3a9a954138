package app.shape;

/**
 * The area format of a chart element (chart area, plot area, series, point, marker, wall...):
 * how its inside is filled. formatting is 0 for automatic, 1 for none, 2 for custom; a custom
 * area uses the foreground and background colours at the transparency percent, or its fill
 * format when it has one. Made on first use by the element that owns it. A ShapeContainer
 * (Chart.plotArea, the chart titles) is its own area format and adds the line and text formats.
 */
public class ColorStyle implements Refreshable {
    public Chart chart;
    public Object owner;
    public int formatting;
    public Color2 foreground = new Color2();
    public Color2 background = new Color2();
    /** 0 (opaque) to 100 (fully transparent). */
    public int transparency;
    /** The fill format (gradient, texture, pattern, solid), or null while there is none. */
    public FillHolder fill;
    /** Extra record bytes read with the format, written back as they came. */
    public byte[] rawData;
    /** Set when the format must be written even where it equals the default. */
    public boolean forced;

    public ColorStyle(Chart chart, Object owner) {
        this.chart = chart;
        this.owner = owner;
    }

    public final int getType() {
        return formatting;
    }

    public final int getFillType() {
        return formatting;
    }

    public final int mode() {
        return formatting;
    }

    public final void setStateValue(int formatting) {
        this.formatting = formatting;
    }

    public final void setMode(int formatting) {
        this.formatting = formatting;
    }

    public final void setVariant(int formatting) {
        this.formatting = formatting;
    }

    /* The layout copy-back's names for formatting (0 automatic, 1 none, 2 custom). */
    public final int getCount() {
        return formatting;
    }

    public final void setCount(int formatting) {
        this.formatting = formatting;
    }

    /** A filled area is custom, an unfilled one has no fill. */
    public final void setFilled(boolean filled) {
        this.formatting = filled ? 2 : 1;
    }

    public final Color2 getColor() {
        return foreground;
    }

    public final Color2 foreground() {
        return foreground;
    }

    public final Color2 background() {
        return background;
    }

    /** Setting a colour makes the area custom. */
    public final void setValue(Color2 color) {
        this.foreground = color;
        this.formatting = 2;
    }

    public final int percent() {
        return transparency;
    }

    public final FillHolder n() {
        return fill;
    }

    public final FillHolder getFill() {
        return fill;
    }

    public final FillHolder text() {
        return fill;
    }

    public final FillHolder rule() {
        return fill;
    }

    public final boolean hasFill() {
        return fill != null;
    }

    /**
     * Called when the fill format's colours change: a solid fill gives the area its colour and
     * transparency, and the area becomes custom.
     */
    public final void refresh() {
        if (fill == null) {
            return;
        }
        if (fill.getStateType() == 2) {
            foreground = fill.getColor();
            transparency = 100 - fill.getOpacity();
        }
        formatting = 2;
    }

    /** Takes over other's settings; the fill format is copied, its colours mapped through map. */
    public final void copyFrom(ColorStyle other, SheetMapper map) {
        formatting = other.formatting;
        foreground = other.foreground == null ? null : other.foreground.copy();
        background = other.background == null ? null : other.background.copy();
        transparency = other.transparency;
        forced = other.forced;
        rawData = other.rawData == null ? null : other.rawData.clone();
        if (other.fill == null) {
            fill = null;
        } else {
            if (fill == null) {
                fill = new FillHolder(null);
            }
            fill.copyStateFrom(other.fill, map);
        }
    }

    /** Same formatting, colours, transparency and fill. */
    public final boolean matches(ColorStyle other) {
        if (other == null || formatting != other.formatting || transparency != other.transparency) {
            return false;
        }
        if (foreground == null ? other.foreground != null : !foreground.equals(other.foreground)) {
            return false;
        }
        if (background == null ? other.background != null : !background.equals(other.background)) {
            return false;
        }
        return fill == null ? other.fill == null : fill.equals(other.fill);
    }

    /*
     * ChartConverter's names: the area kind (2 custom), foreground and background colours, the
     * transparency percentage, and the fill format.
     */
    public final int l() {
        return getFillType();
    }

    public final Color2 i() {
        return foreground();
    }

    public final Color2 k() {
        return background();
    }

    public final int m() {
        return percent();
    }

    public final boolean d() {
        return hasFill();
    }

    public final FillHolder j() {
        return getFill();
    }

    /** copyFrom under the name ShapeContainer.copyFrom uses for the area part of a container. */
    public final void copyAnchor(ColorStyle other, SheetMapper map) {
        copyFrom(other, map);
    }

    /*
     * The foreground and background colours as the file gave them, with their colour effects
     * (a theme colour's tint, shade, alpha...): ChartConverter's f() and g(); the effects of the
     * background colour go with the solid fill to the renderer (ChartStepper.transitCache). Null
     * when the colour was plain (no reader keeps them yet).
     */
    public EffectColor foregroundSource;
    public EffectColor backgroundSource;

    public final EffectColor f() {
        return this.foregroundSource;
    }

    public final EffectColor g() {
        return this.backgroundSource;
    }

    /** setValue under the chart readers' name. */
    public final void setColor(Color2 color) {
        setValue(color);
    }

    /**
     * The fill's source colour as ChartConverter tags a series' or point's fill with it when the
     * render result keeps ancillary tags (ExportOptions.u): the foreground as the file gave it
     * (theme colour and effects), null for a plain colour. Weaker reading: the element index is
     * not used (no reader of the tag pins it).
     */
    public final EffectColor b(int elementIndex) {
        return this.foregroundSource;
    }
}
