package app.chart.geom;

/**
 * A font: family name, size, style bits (1 bold, 2 italic, 4 underline, 8 strikeout) and the unit of the
 * size (2 pixel, 3 point, 4 inch, 5 document = 1/300 inch, 6 millimetre; 0 and 1 count as pixels).
 */
public final class Font {
    public static final int BOLD = 1;
    public static final int ITALIC = 2;
    public static final int UNDERLINE = 4;
    public static final int STRIKEOUT = 8;
    public static final int UNIT_PIXEL = 2;
    public static final int UNIT_POINT = 3;

    public final String name;
    public final float size;
    public final int style;
    public final int unit;

    public Font(String name, float size) {
        this(name, size, 0, UNIT_POINT);
    }

    public Font(String name, float size, int style) {
        this(name, size, style, UNIT_POINT);
    }

    public Font(String name, float size, int style, int unit) {
        this.name = name;
        this.size = size;
        this.style = style;
        this.unit = unit;
        this.family = new FontFamily(name);
        this.metrics = this.family;
    }

    public float getSize() {
        return size;
    }

    public int getStyle() {
        return style;
    }

    public int getFlags() {
        return style;
    }

    public boolean isBold() {
        return (style & BOLD) != 0;
    }

    public boolean isItalic() {
        return (style & ITALIC) != 0;
    }

    /** The size in points. */
    public float getPointSize() {
        switch (unit) {
            case 3:
                return size;
            case 4:
                return size * 72f;
            case 5:
                return size * 72f / 300f;
            case 6:
                return size * 72f / 25.4f;
            default:
                return size * 72f / 96f;
        }
    }

    /** The size in pixels at 96 dots per inch. */
    public float getPixelSize() {
        return getPointSize() * 96f / 72f;
    }

    /** The family of this font's name. */
    public final FontFamily family;

    public Font(FontFamily family, float size, int style) {
        this(family.name, size, style, UNIT_POINT);
    }

    /** The family's vertical metrics (getAscent, getDescent, getLineSpacing by style): the family itself. */
    public final FontFamily metrics;

    /** The distance between two lines of this font, in whole pixels at 96 dots per inch. */
    public int getLineHeight() {
        return (int) Math.ceil(new app.pdf.FontDescriptor(name, style & 3).getLineHeight(getPointSize()) * 96f / 72f);
    }

    public String getName() {
        return name;
    }

    /**
     * Whether this is an East Asian face, named in CJK characters (such as a Japanese Gothic or
     * Mincho): the pie label layouts give its text 17.5% of the page width instead of 20%.
     */
    public final boolean isEastAsian() {
        return name != null && app.shape.TextLayout2.containsCjk(name);
    }

    /** Whether the font's family is one the platform has installed (FontFamily.registry), so its glyphs can be drawn. */
    public final boolean hasGlyphs() {
        return this.name != null && FontFamily.registry.fonts.containsKey(this.name);
    }
}
