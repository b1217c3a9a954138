package app.shape;

/**
 * A cell style (XF or table-style DXF): font, borders, fill pattern and colours, alignment and
 * protection. Each property that is given is marked in the set mask (isSet/markSet), so a style
 * can stand for a partial format; flags records the changes (0x20: a border changed) unless the
 * style is fixed (a shared style of the workbook's table).
 */
public class CellStyle2 {

    /** Border line styles by their code (the code is the index). */
    public static final String[] BORDER_STYLES = { "none", "thin", "medium", "dashed", "dotted", "thick", "double",
            "hair", "mediumDashed", "dashDot", "mediumDashDot", "dashDotDot", "mediumDashDotDot", "slantDashDot" };

    public static final int SET_FONT = 1, SET_BORDER = 2, SET_FILL = 16, SET_ALIGNMENT = 32, SET_PROTECTION = 64,
            SET_NUMBER_FORMAT = 128;

    public Workbook3 workbook;
    public int flags;
    public int setMask;
    public boolean fixed;
    public int lastChange;
    public CellStyle font;
    public BorderSet2 borders;
    public int fillPattern;
    /** Fill colours: [0] the pattern's foreground, [1] its background. */
    public EffectColor foreColor = new EffectColor(0, 64, false);
    public EffectColor backColor = new EffectColor(0, 65, false);
    public int alignment;
    public int verticalAlignment = 2;
    public boolean wrapText;
    public int rotation;
    public int indent;
    public boolean locked = true;
    public boolean hidden;
    public String numberFormat = "General";

    public CellStyle2(Workbook3 workbook) {
        this.workbook = workbook;
        this.font = new CellStyle(workbook, this, true);
        this.borders = new BorderSet2(this);
    }

    public final boolean isFixed() {
        return this.fixed;
    }

    public final void notifyChange(int code) {
        this.lastChange = code;
    }

    public final boolean isSet(int mask) {
        return (this.setMask & mask) != 0;
    }

    public final void markSet(int mask) {
        this.setMask |= mask;
    }

    public final CellStyle getFont() {
        this.markSet(SET_FONT);
        return this.font;
    }

    public final BorderSet2 getBorders() {
        return this.borders;
    }

    /** Border code of a line style name; an unknown name is "none". */
    public static int borderCode(String style) {
        for (int code = 0; code < BORDER_STYLES.length; ++code) {
            if (BORDER_STYLES[code].equals(style)) {
                return code;
            }
        }
        return 0;
    }

    /**
     * Side 0 to 5 are the border set's fixed slots; 7 is the vertical inner side (64) and 8 the
     * horizontal inner side (128). colorType and color are as EffectColor.setValue takes them; a
     * non-zero tint lightens (positive) or darkens (negative) the colour.
     */
    public final void setBorder(int side, String style, int colorType, int color, double tint) {
        MotionState2 border = this.sideAt(side);
        border.state.setValue(colorType, color);
        if (tint != 0.0) {
            border.state.setFade(tint);
        }
        border.setSign(borderCode(style));
        this.markSet(SET_BORDER);
    }

    private MotionState2 sideAt(int side) {
        switch (side) {
            case 7:
                return this.borders.getSide(64);
            case 8:
                return this.borders.getSide(128);
            default:
                return this.borders.sides[side];
        }
    }

    /**
     * which 0 is the font colour, 1 the fill's foreground, 2 its background; colorType and color
     * as EffectColor.setValue takes them, tint as in setBorder.
     */
    public final void setColor(int which, int colorType, int color, double tint) {
        EffectColor target;
        if (which == 0) {
            target = this.getFont().color;
        } else {
            target = which == 1 ? this.foreColor : this.backColor;
            this.markSet(SET_FILL);
        }
        target.setValue(colorType, color);
        if (tint != 0.0) {
            target.setFade(tint);
        }
    }

    public final void setFillPattern(int pattern) {
        this.fillPattern = pattern;
        this.markSet(SET_FILL);
    }

    /** A solid fill in the given colour. */
    public final void setFillColor(Color2 color) {
        this.fillPattern = 1;
        this.foreColor.setValue(2, color.argb);
        this.markSet(SET_FILL);
    }

    /** The colour that the style's font and borders start from. */
    public final void setBaseColor(Color2 color) {
        this.font.setColor(color);
        for (MotionState2 side : this.borders.sides) {
            if (side != null && side.state != null) {
                side.state.setValue(2, color.argb);
            }
        }
    }

    public final int getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
        this.markSet(SET_ALIGNMENT);
    }

    public final void setVerticalAlignment(int alignment) {
        this.verticalAlignment = alignment;
        this.markSet(SET_ALIGNMENT);
    }

    public final boolean isWrapText() {
        return this.wrapText;
    }

    public final void setWrapText(boolean wrap) {
        this.wrapText = wrap;
        this.markSet(SET_ALIGNMENT);
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
        this.markSet(SET_ALIGNMENT);
    }

    public final int getIndent() {
        return this.indent;
    }

    public final void setIndent(int indent) {
        this.indent = indent;
        this.markSet(SET_ALIGNMENT);
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
        this.markSet(SET_PROTECTION);
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
        this.markSet(SET_PROTECTION);
    }

    public final void setNumberFormat(String format) {
        this.numberFormat = format;
        this.markSet(SET_NUMBER_FORMAT);
    }

    /** Copies every property and the set mask; context is the caller's copy context and may be null. */
    public void copyFrom(CellStyle2 source, Object context) {
        this.setMask = source.setMask;
        this.font.copyFrom(source.font, context);
        this.borders.copyFrom(source.borders);
        this.fillPattern = source.fillPattern;
        this.foreColor.copyFrom(source.foreColor);
        this.backColor.copyFrom(source.backColor);
        this.alignment = source.alignment;
        this.verticalAlignment = source.verticalAlignment;
        this.wrapText = source.wrapText;
        this.rotation = source.rotation;
        this.indent = source.indent;
        this.locked = source.locked;
        this.hidden = source.hidden;
        this.numberFormat = source.numberFormat;
    }
}
