package app.shape;

/**
 * A cell style (XF or table-style DXF): font, borders, fill pattern and colours, alignment and
 * protection. Each property that is given is marked by its number in the set mask (isSet/markSet),
 * so a style can stand for a partial format: 1 borders (2, 3, 4, 5, 9, 10, 7 the sides 1, 2, 4, 8,
 * 16, 32, 64), 11 font (12 size, 13 name, 16 colour, 17 bold, 18 italic, 19 underline, 20 strike,
 * 23 escapement), 25 horizontal and 26 vertical alignment, 28 rotation, 32 fill (33 pattern, 34
 * foreground, 35 background). flags records the changes (0x20: a border changed) unless the style
 * is fixed (a shared style of the workbook's table).
 */
public class CellStyle2 implements app.util.StyleMerge {

    /** Border line styles by their code (the code is the index). */
    public static final String[] BORDER_STYLES = { "none", "thin", "medium", "dashed", "dotted", "thick", "double",
            "hair", "mediumDashed", "dashDot", "mediumDashDot", "dashDotDot", "mediumDashDotDot", "slantDashDot" };

    public Workbook3 workbook;
    /** The named style's name ("Normal", "Hyperlink"...), null for a cell's style. */
    public String name;
    /** The index of the named style that this style is based on; -1 for none. */
    public int parentIndex;
    public int flags;
    public long setMask;
    public boolean fixed;
    public CellStyle font;
    public CellBorders borders;
    public int fillPattern;
    /** The fill pattern's foreground and background colours. */
    public EffectColor foreground = new EffectColor(0, 64, false);
    public EffectColor background = new EffectColor(0, 65, false);
    public int alignment;
    public int verticalAlignment = 2;
    public boolean wrapText;
    public boolean shrinkToFit;
    public int readingOrder;
    public int rotation;
    public int indent;
    public boolean locked = true;
    public boolean hidden;
    public String numberFormat = "General";
    /** The number format's index in the workbook's format table (0 General). */
    public int formatIndex;

    public CellStyle2(Workbook3 workbook) {
        this.workbook = workbook;
        this.font = new CellStyle(workbook, this, true);
        this.borders = new CellBorders(this);
    }

    public final boolean isFixed() {
        return this.fixed;
    }

    /** A property changed: it is marked as set. */
    public final void notifyChange(int property) {
        this.markSet(property);
    }

    public final boolean isSet(int property) {
        return (this.setMask & 1L << property) != 0;
    }

    /** Marks the property and its group (1 borders, 11 font, 32 fill) as set. */
    public final void markSet(int property) {
        this.setMask |= 1L << property;
        if (property >= 2 && property <= 10) {
            this.setMask |= 1L << 1;
        } else if (property >= 12 && property <= 23) {
            this.setMask |= 1L << 11;
        } else if (property >= 33 && property <= 35) {
            this.setMask |= 1L << 32;
        }
    }

    public final CellStyle getFont() {
        return this.font;
    }

    public final CellBorders getBorders() {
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
     * which 0 is the font colour, 1 the fill pattern's foreground, 2 its background; colorType
     * and color as EffectColor.setValue takes them, tint as in setBorder.
     */
    public final void setColor(int which, int colorType, int color, double tint) {
        EffectColor target = which == 0 ? this.font.color : which == 1 ? this.foreground : this.background;
        target.setValue(colorType, color);
        if (tint != 0.0) {
            target.setFade(tint);
        }
        this.markSet(which == 0 ? 16 : which == 1 ? 34 : 35);
    }

    public final void setFillPattern(int pattern) {
        this.fillPattern = pattern;
        this.markSet(33);
    }

    /** The fill pattern's foreground colour (the colour of a solid fill); the pattern is set on its own. */
    public final void setFillColor(Color2 color) {
        this.foreground.setValue(2, color.argb);
        this.markSet(34);
    }

    public final EffectColor getForegroundColor() {
        return this.foreground;
    }

    public final void setForegroundColor(EffectColor color) {
        this.foreground.copyFrom(color);
        this.markSet(34);
    }

    public final EffectColor getBackgroundColor() {
        return this.background;
    }

    public final void setBackgroundColor(Color2 color) {
        this.background.setValue(2, color.argb);
        this.markSet(35);
    }

    public final void setBackgroundColor(EffectColor color) {
        this.background.copyFrom(color);
        this.markSet(35);
    }

    public final int getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
        this.markSet(25);
    }

    public final int getVerticalAlignment() {
        return this.verticalAlignment;
    }

    public final void setVerticalAlignment(int alignment) {
        this.verticalAlignment = alignment;
        this.markSet(26);
    }

    public final boolean isWrapText() {
        return this.wrapText;
    }

    public final void setWrapText(boolean wrap) {
        this.wrapText = wrap;
    }

    public final boolean isShrinkToFit() {
        return this.shrinkToFit;
    }

    public final void setShrinkToFit(boolean shrink) {
        this.shrinkToFit = shrink;
    }

    public final int getReadingOrder() {
        return this.readingOrder;
    }

    public final void setReadingOrder(int readingOrder) {
        this.readingOrder = readingOrder;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
        this.markSet(28);
    }

    public final int getIndent() {
        return this.indent;
    }

    public final void setIndent(int indent) {
        this.indent = indent;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final String getNumberFormat() {
        return this.numberFormat;
    }

    public final void setNumberFormat(String format) {
        this.numberFormat = format;
    }

    public final int getFormatIndex() {
        return this.formatIndex;
    }

    /** Copies every property and the set mask; context is the caller's copy context and may be null. */
    /** Makes this style a copy of the workbook's style at index. */
    public final void setIndex(int index, Workbook3 workbook) {
        this.copyFrom(workbook.getStyle(index), null);
    }

    public void copyFrom(CellStyle2 source, SheetMapper context) {
        this.name = source.name;
        this.parentIndex = source.parentIndex;
        this.setMask = source.setMask;
        this.font.copyFrom(source.font, context);
        this.borders.copyFrom(source.borders);
        this.fillPattern = source.fillPattern;
        this.foreground.copyFrom(source.foreground);
        this.background.copyFrom(source.background);
        this.alignment = source.alignment;
        this.verticalAlignment = source.verticalAlignment;
        this.wrapText = source.wrapText;
        this.shrinkToFit = source.shrinkToFit;
        this.readingOrder = source.readingOrder;
        this.rotation = source.rotation;
        this.indent = source.indent;
        this.locked = source.locked;
        this.hidden = source.hidden;
        this.numberFormat = source.numberFormat;
        this.formatIndex = source.formatIndex;
        this.gradient = source.gradient;
        this.gradientType = source.gradientType;
        this.gradientVariant = source.gradientVariant;
        this.gradientStops = source.gradientStops;
        this.quotePrefix = source.quotePrefix;
    }

    /** True for a named style's record, false for a cell format. */
    public boolean styleFlag;

    public final boolean isStyle() {
        return this.styleFlag;
    }

    public final void setStyleFlag(boolean style) {
        this.styleFlag = style;
    }

    /** The style's font. */
    public final CellStyle getCellStyle() {
        return this.font;
    }

    /** The palette index of color in this style's workbook; fallback (e.g. 64, automatic) when it has none. */
    public final int mapValue(int fallback, EffectColor color) {
        return color.paletteIndex(this.workbook, fallback, true, new boolean[1]);
    }

    /** Whether horizontal alignment (property 25) is set on this style rather than inherited. */
    public final boolean hasAlignment() {
        return this.isSet(25);
    }

    /** Whether the font group (property 11) is set on this style rather than inherited. */
    public final boolean hasOwnFont() {
        return this.isSet(11);
    }

    /** The horizontal alignment, as text overflow reads it (2, centerContinuous, spans cells). */
    public final int overflowMode() {
        return this.getAlignment();
    }

    /** A gradient fill: its colours are background (start) and foreground (end). */
    public boolean gradient;
    /** The gradient's shading style (direction) and its variant. */
    public int gradientType;
    public int gradientVariant;
    public Object gradientStops;
    /** The cell text starts with an apostrophe that marks it as text. */
    public boolean quotePrefix;

    public final boolean isGradient() {
        return this.gradient;
    }

    public final boolean hasGradient() {
        return this.gradient;
    }

    public final void setGradient(boolean gradient) {
        this.gradient = gradient;
    }

    public final void setGradientFlag(boolean gradient) {
        this.gradient = gradient;
    }

    public final int getGradientType() {
        return this.gradientType;
    }

    public final void setGradientType(int type) {
        this.gradientType = type;
    }

    public final void setShadeStyle(int type) {
        this.gradientType = type;
    }

    public final int getGradientVariant() {
        return this.gradientVariant;
    }

    public final void setGradientVariant(int variant) {
        this.gradientVariant = variant;
    }

    public final void setShadeVariant(int variant) {
        this.gradientVariant = variant;
    }

    public final Object getGradientStops() {
        return this.gradientStops;
    }

    public final void setGradientStops(Object stops) {
        this.gradientStops = stops;
    }

    public final void setQuotePrefix(boolean quotePrefix) {
        this.quotePrefix = quotePrefix;
    }

    /** The set-mask property of a border side: 2, 3, 4, 5 for the sides 1, 2, 4, 8. */
    private static int sideProperty(int side) {
        return side == 1 ? 2 : side == 2 ? 3 : side == 4 ? 4 : 5;
    }

    private int mergeSide(CellStyle2 element, int side, int elementSide, int key, int sideKeys) {
        MotionState2 from = element.getBorders().getSide(elementSide);
        if (from == null || from.sign == 0 || key < app.util.StringUtil.edgeWidth(sideKeys, side))
            return sideKeys;
        this.getBorders().getSide(side).assignFrom(from);
        this.markSet(sideProperty(side));
        int shift = side == 1 ? 0 : side == 2 ? 8 : side == 4 ? 16 : 24;
        return sideKeys & ~(0xff << shift) | (key & 0xff) << shift;
    }

    /**
     * The element's borders go on the block's outer edges from its outer sides and inside the
     * block from its inner vertical (64) and horizontal (128) lines.
     */
    @Override
    public int mergeStyle(app.util.StyleMerge merged, Object edgeFlags, int key, int sideKeys, boolean bordersOnly) {
        CellStyle2 element = (CellStyle2) merged;
        EdgeFlags flags = (EdgeFlags) edgeFlags;
        if (!bordersOnly) {
            if (element.isSet(11)) {
                this.font.copyFrom(element.font, null);
                this.markSet(11);
            }
            if (element.isSet(32) || element.fillPattern != 0) {
                this.fillPattern = element.fillPattern;
                this.foreground.copyFrom(element.foreground);
                this.background.copyFrom(element.background);
                this.markSet(33);
                this.markSet(34);
                this.markSet(35);
            }
            if (element.isSet(25)) {
                this.alignment = element.alignment;
                this.markSet(25);
            }
            if (element.isSet(26)) {
                this.verticalAlignment = element.verticalAlignment;
                this.markSet(26);
            }
            if (element.isSet(28)) {
                this.rotation = element.rotation;
                this.markSet(28);
            }
        }
        boolean outer = flags.outer;
        boolean inner = flags.inner && !outer;
        if (outer || flags.left)
            sideKeys = mergeSide(element, 1, 1, key, sideKeys);
        else if (inner || flags.innerLeft)
            sideKeys = mergeSide(element, 1, 64, key, sideKeys);
        if (outer || flags.right)
            sideKeys = mergeSide(element, 2, 2, key, sideKeys);
        else if (inner || flags.innerRight)
            sideKeys = mergeSide(element, 2, 64, key, sideKeys);
        if (outer || flags.top)
            sideKeys = mergeSide(element, 4, 4, key, sideKeys);
        else if (inner || flags.innerTop)
            sideKeys = mergeSide(element, 4, 128, key, sideKeys);
        if (outer || flags.bottom)
            sideKeys = mergeSide(element, 8, 8, key, sideKeys);
        else if (inner || flags.innerBottom)
            sideKeys = mergeSide(element, 8, 128, key, sideKeys);
        return sideKeys;
    }

    /** Whether any border side is set (CellBorders.isEmpty answers true in that case). */
    public final boolean hasBorders() {
        return getBorders().isEmpty();
    }

    /** The font's index in the workbook's font table. */
    public final int getFontIndex() {
        return getFont().index;
    }

    /** The font height in twentieths of a point. */
    public final int getFontHeight() {
        return (int) Math.round(getFont().getSize() * 20.0);
    }

    public final int getFontWeight() {
        return getFont().getWeight();
    }

    public final int getFontStyle() {
        return getFont().getStyle();
    }

    /** Draws thin borders of the colour on the sides given as flags (1 left, 2 right, 4 top, 8 bottom, ...). */
    public final void setBorder(int sides, Color2 color) {
        for (int flag = 1; flag <= 128; flag <<= 1) {
            if ((sides & flag) != 0) {
                MotionState2 side = this.borders.getSide(flag);
                side.setValue(color);
                side.setSign(borderCode("thin"));
            }
        }
    }

    /** Sets the number format by its index in the workbook's format table. */
    public final void setNumberFormat(int index) {
        this.formatIndex = index;
    }

    /**
     * Whether the two styles format cells alike: the parent, font, borders, fill, alignment,
     * protection, number format and gradient that copyFrom carries over are all equal (the name is
     * not compared).
     */
    public final boolean sameAs(CellStyle2 other) {
        if (other == this) {
            return true;
        }
        Workbook2 book = this.workbook == null ? null : this.workbook.book;
        Workbook2 otherBook = other.workbook == null ? null : other.workbook.book;
        return this.parentIndex == other.parentIndex
                && (this.font == null ? other.font == null : this.font.isSameAs(other.font))
                && (this.borders == null ? other.borders == null
                        : other.borders != null && this.borders.isSameAs(other.borders, book, otherBook))
                && this.fillPattern == other.fillPattern
                && this.foreground.isSameAs(other.foreground) && this.background.isSameAs(other.background)
                && this.alignment == other.alignment && this.verticalAlignment == other.verticalAlignment
                && this.wrapText == other.wrapText && this.shrinkToFit == other.shrinkToFit
                && this.readingOrder == other.readingOrder && this.rotation == other.rotation
                && this.indent == other.indent && this.locked == other.locked && this.hidden == other.hidden
                && java.util.Objects.equals(this.numberFormat, other.numberFormat)
                && this.formatIndex == other.formatIndex && this.gradient == other.gradient
                && this.gradientType == other.gradientType && this.gradientVariant == other.gradientVariant
                && java.util.Objects.equals(this.gradientStops, other.gradientStops)
                && this.quotePrefix == other.quotePrefix;
    }

    /** copyFrom under the name the table-style and sheet copiers use. */
    public final void apply(CellStyle2 source, SheetMapper context) {
        this.copyFrom(source, context);
    }

    /** Takes the workbook's style at index (setIndex under the name the workbook uses). */
    public final void init(int index, Workbook3 workbook) {
        this.setIndex(index, workbook);
    }

    /** setNumberFormat under the name the table-style reader uses. */
    public final void setFormatPattern(String format) {
        this.setNumberFormat(format);
    }

    /** setIndex under the name Worksheet4 uses. */
    public final void f(int index, Workbook3 workbook) {
        this.setIndex(index, workbook);
    }

    /**
     * Which groups the style applies, as the XF record's attribute bits: 0x04 number format, 0x08
     * font, 0x10 alignment, 0x20 border, 0x40 fill, 0x80 protection.
     */
    public byte applyFlags;
    /** The indent change relative to the style's own (for a DXF). */
    public int indentDelta;

    public final void setRelativeIndent(int indent) {
        this.indentDelta = indent;
    }

    /** As setAlignment: the horizontal alignment. */
    public final void setHorizontalAlignment(int alignment) {
        setAlignment(alignment);
    }

    private void setApplyBit(int bit, boolean on) {
        this.applyFlags = (byte) (on ? this.applyFlags | bit : this.applyFlags & ~bit);
    }

    public final void setApplyNumberFormat(boolean on) {
        setApplyBit(0x04, on);
    }

    public final void setApplyFont(boolean on) {
        setApplyBit(0x08, on);
    }

    public final void setApplyAlignment(boolean on) {
        setApplyBit(0x10, on);
    }

    public final void setApplyFill(boolean on) {
        setApplyBit(0x40, on);
    }

    public final void setApplyProtection(boolean on) {
        setApplyBit(0x80, on);
    }

    /** The built-in style this is (8 Hyperlink), -1 for any other style. */
    public int kind = -1;

    public final int getAlignH() {
        return this.alignment;
    }

    public final int getAlignV() {
        return this.verticalAlignment;
    }

    public final String getFontName() {
        return getFont().getFontName();
    }

    /** isSet under the name the table-style grid uses. */
    public final boolean has(int property) {
        return isSet(property);
    }

    /** Whether text in cells of this style keeps a leading apostrophe (the quote prefix). */
    public final boolean needsQuote() {
        return this.quotePrefix;
    }

    /** markSet under the name the ODS condition reader copies a style's fill pattern flag by. */
    public final void setProperty(int property) {
        markSet(property);
    }

    /** The fill pattern (property 33), under the name the ODS condition reader copies it by. */
    public final int getPropertyValue() {
        return this.fillPattern;
    }

    /** Sets the fill pattern's value without marking it (see setProperty). */
    public final void setPropertyValue(int pattern) {
        this.fillPattern = pattern;
    }

    /** The indent level as the extended format record carries it (RecordState's op 15: only levels above 15 need it). */
    public final short getSize() {
        return (short) this.indent;
    }

    public final void setSize(short size) {
        this.indent = size;
    }

    /** The font: the extended format's text colour (op 13) and font scheme (op 14) are the font's. */
    public final CellStyle getFill() {
        return this.font;
    }

    /** The two-colour gradient's shading style (MotionState.buildKeyframes' preset type) and its variant (direction). */
    public final int getDepth() {
        return this.gradientType;
    }

    public final void setDepth(int depth) {
        this.gradientType = depth;
    }

    public final int getStep() {
        return this.gradientVariant;
    }

    public final void setStep(int step) {
        this.gradientVariant = step;
    }

    /**
     * A hash of the style's settings for a quick inequality test before sameAs (ValueList's
     * lookup); styles that never had one stored all share 0, so sameAs alone decides for them.
     */
    public int hashKey;

    /*
     * ChartRenderer.measureRotatedHeight's names for the vertical alignment (6 justify is measured
     * as 9 top with wrapping: vertical codes 0 bottom, 1 center, 3 distributed, 6 justify, 9 top).
     */
    public final int getLayoutMode() {
        return getVerticalAlignment();
    }

    public final void setLayoutMode(int mode) {
        setVerticalAlignment(mode);
    }

    /** The run kind a row's cell runs are split by (IntervalSeries.findBoundary): the overflow mode, 2 = centred across cells (ChartRenderer's twin test). */
    public final int getKind() {
        return overflowMode();
    }

    /** For a built-in named style: whether the user changed it from its built-in definition. */
    public boolean customized;

    public final void setCustomized(boolean customized) {
        this.customized = customized;
    }

    /**
     * setAlignment under the name the Numbers table reader uses (its horizontal text alignment:
     * 7 left, 8 right, 1 centre, 6 justified).
     */
    public final void setMode(int alignment) {
        setAlignment(alignment);
    }

    /** Wrap text under the Numbers table reader's name (the cell style's text-wrap flag). */
    public final void setFlag(boolean wrap) {
        setWrapText(wrap);
    }

    /** A style of no workbook, as the text measuring of a drawn string makes one (Painters.drawString). */
    public CellStyle2() {
        this(null);
    }

    /**
     * Whether the text wraps: Painters.drawString passes the string format's NoWrap flag (0x1000)
     * cleared; setWrapText under its name.
     */
    public final void setEnabled(boolean wrap) {
        setWrapText(wrap);
    }

    /**
     * Whether cells can use this record as it stands: a cell format, not a named style's record
     * (SheetContext2.findFormatId registers a named style's record again as a cell format).
     */
    public final boolean isValid() {
        return !this.styleFlag;
    }

    /** Whether the text runs wider than its face's regular weight: a bold font (TextMetrics' Arial Narrow width allowance; weaker reading). */
    public final boolean isWide() {
        return getFont().isBold();
    }

    /** The number format by its table index, as a solid fill's format string gives it (AnalyticsEventSender.writeFields). */
    public final void setFormat(int index) {
        setNumberFormat(index);
    }

    /** A fill written onto the style changes it from its definition: the customized flag (AnalyticsEventSender.writeFields; weaker reading). */
    public final void setModified(boolean modified) {
        setCustomized(modified);
    }

    /** Whether the record applies its own alignment group (applyFlags 0x10, the XF attribute bit). */
    public final boolean isStyled() {
        return (this.applyFlags & 0x10) != 0;
    }

    /** The horizontal alignment code (1-8) as CellAlignment.read takes it. */
    public final int readUnsignedByte() {
        return this.alignment;
    }

    /** The vertical alignment code (0, 1, 3, 6, 9) as CellAlignment.read takes it. */
    public final int readUnsignedShort() {
        return this.verticalAlignment;
    }

    public final int getRelativeIndent() {
        return this.indentDelta;
    }

    /** The reading order stored as given, without marking it set (CellAlignment.write, relative mode). */
    public final void setReadingOrderRaw(int readingOrder) {
        this.readingOrder = readingOrder;
    }

    /** The stored palette index of the foreground colour, 64 (system foreground) when it has none. */
    public final int foreColorValue() {
        return mapValue(64, this.foreground);
    }

    /** The stored palette index of the background colour, 65 (system background) when it has none. */
    public final int backColorValue() {
        return mapValue(65, this.background);
    }

    /** Whether the style carries a number format of its own: a format index other than 0 (General) or a format code. */
    public final boolean hasNumberFormat() {
        return this.formatIndex != 0
                || !app.util.StringUtil.isBlank(this.numberFormat) && !"General".equals(this.numberFormat);
    }

    /** Takes the workbook's built-in style at index (15: the default cell format of a BIFF workbook). */
    public final void loadBuiltIn(int index, Workbook3 workbook) {
        this.setIndex(index, workbook);
    }
}
