package app.shape;

/**
 * The font of a cell style: name, size in points, weight, slant, underline, strike and colour.
 * ThemeFontRun extends it with theme font runs. markChanged reports a change by its property
 * number (12 size, 13 name, 16 colour, 17 bold, 18 italic, 19 underline, 20 strike, 23
 * escapement) to the owning cell style, which marks it as set, and marks it in its own set mask.
 */
public class CellStyle {

    public Workbook3 workbook;
    public Object parent;
    /** The run-style flags a paragraph style leaves (ParagraphStyle clears or keeps them around a run's applyTo). */
    public int styleFlags;
    public boolean trackChanges;
    /** The font's index in the workbook's font table; -1 until it is placed there. */
    public int index = -1;
    public String fontName = "Arial";
    /** The size in twentieths of a point, kept with fontSize. */
    public int height = 200;
    /** The font record's option bits, kept with the flags: 0x2 italic, 0x8 strikeout, 0x10 outline. */
    public int attributes;
    public double fontSize = 10.0;
    public int weight = 400;
    public boolean italic;
    public boolean strikeout;
    public boolean outline;
    public int underline;
    /** 0 normal, 1 superscript, 2 subscript. */
    public int escapement;
    public int charset = 1;
    /** The properties given for this font, by number (see markChanged). */
    public long setMask;
    public EffectColor color = new EffectColor(4, 1, false);

    public CellStyle() {
    }

    public CellStyle(Workbook3 workbook) {
        this(workbook, null, false);
    }

    /** trackChanges: changes are reported to the owner when it is a cell style. */
    public CellStyle(Workbook3 workbook, Object owner, boolean trackChanges) {
        this.workbook = workbook;
        this.parent = owner;
        this.trackChanges = trackChanges;
        if (owner instanceof BoundsState) {
            this.bounds = (BoundsState) owner;
        }
    }

    public void markChanged(int property) {
        this.setMask |= 1L << property;
        if (this.trackChanges && this.parent instanceof CellStyle2) {
            ((CellStyle2) this.parent).markSet(property);
        }
    }

    public final boolean isSet(int property) {
        return (this.setMask & 1L << property) != 0;
    }

    public String getFontName() {
        return this.fontName;
    }

    public void setFontName(String name) {
        this.fontName = name;
        this.markChanged(13);
    }

    public final String getName() {
        return this.getFontName();
    }

    public final void setName(String name) {
        this.setFontName(name);
    }

    public final double getSize() {
        return this.fontSize;
    }

    public final void setFontSize(double size) {
        this.fontSize = size;
        this.height = (int) Math.round(size * 20);
        this.markChanged(12);
    }

    public final void setSize(double size) {
        this.setFontSize(size);
    }

    public final int getWeight() {
        return this.weight;
    }

    public final void setWeight(int weight) {
        this.weight = weight;
        this.markChanged(17);
    }

    public final boolean isBold() {
        return this.weight >= 700;
    }

    public final void setBold(boolean bold) {
        this.weight = bold ? 700 : 400;
        this.markChanged(17);
    }

    public final boolean isItalic() {
        return this.italic;
    }

    public final void setItalic(boolean italic) {
        this.italic = italic;
        this.attributes = italic ? this.attributes | 0x2 : this.attributes & ~0x2;
        this.markChanged(18);
    }

    public final int getUnderline() {
        return this.underline;
    }

    public final void setUnderline(int underline) {
        this.underline = underline;
        this.markChanged(19);
    }

    public final boolean isStrikeout() {
        return this.strikeout;
    }

    public final void setStrikeout(boolean strikeout) {
        this.strikeout = strikeout;
        this.attributes = strikeout ? this.attributes | 0x8 : this.attributes & ~0x8;
        this.markChanged(20);
    }

    public EffectColor getColor() {
        return this.color;
    }

    public final void copyColor(CellStyle source) {
        this.setColor(source.color);
    }

    /** The style bits that text measuring takes: 1 bold, 2 italic, 4 underline, 8 strikeout. */
    public final int getStyle() {
        return (this.isBold() ? 1 : 0) | (this.italic ? 2 : 0) | (this.underline != 0 ? 4 : 0) | (this.strikeout ? 8 : 0);
    }

    public final boolean isOutline() {
        return this.outline;
    }

    public final void setOutline(boolean outline) {
        this.outline = outline;
        this.attributes = outline ? this.attributes | 0x10 : this.attributes & ~0x10;
    }

    public final void setEscapement(int escapement) {
        this.escapement = escapement;
        this.markChanged(23);
    }

    /** The run's script position under the sheet-protocol reader's name: the escapement (0 normal, 1 superscript). */
    public final void setScriptType(int scriptType) {
        this.setEscapement(scriptType);
    }

    public final boolean isSuperscript() {
        return this.escapement == 1;
    }

    public final void setSuperscript(boolean superscript) {
        this.setEscapement(superscript ? 1 : this.escapement == 1 ? 0 : this.escapement);
    }

    public final boolean isSubscript() {
        return this.escapement == 2;
    }

    public final void setSubscript(boolean subscript) {
        this.setEscapement(subscript ? 2 : this.escapement == 2 ? 0 : this.escapement);
    }

    public final int getCharset() {
        return this.charset;
    }

    public final void setCharset(int charset) {
        this.charset = charset;
    }

    public final void setColor(Color2 color) {
        this.color.setValue(2, color.argb);
        this.markChanged(16);
    }

    public void setColor(EffectColor color) {
        this.color.copyFrom(color);
        this.markChanged(16);
    }

    /** Copies every font property; context is the caller's copy context and may be null. */
    public void copyFrom(CellStyle source, SheetMapper context) {
        this.fontName = source.fontName;
        this.fontSize = source.fontSize;
        this.weight = source.weight;
        this.italic = source.italic;
        this.strikeout = source.strikeout;
        this.outline = source.outline;
        this.underline = source.underline;
        this.escapement = source.escapement;
        this.charset = source.charset;
        this.setMask = source.setMask;
        this.color.copyFrom(source.color);
        this.index = source.index;
        this.height = source.height;
        this.attributes = source.attributes;
        this.scheme = source.scheme;
        this.family = source.family;
        this.doubleStrike = source.doubleStrike;
    }

    public boolean isSameAs(CellStyle other) {
        return other != null && this.fontName.equals(other.fontName) && this.fontSize == other.fontSize
                && this.weight == other.weight && this.italic == other.italic && this.strikeout == other.strikeout
                && this.outline == other.outline
                && this.underline == other.underline && this.escapement == other.escapement && this.color.isSameAs(other.color);
    }

    /** The font's typeface name. */
    public final String getTypeface() {
        return getFontName();
    }

    /** The strike-through kind: 0 none, 1 single. */
    public final int getStrike() {
        return isStrikeout() ? 1 : 0;
    }

    /** A chart font's layout bounds (the text element it scales with); null for cell fonts. */
    public BoundsState bounds;

    /** Equality as Chart.placeElement tests it when it reuses a font table entry. */
    public final boolean i(CellStyle other) {
        return this.isSameAs(other);
    }

    /** Chart.layoutChart's name for copyFrom. */
    public final void g(CellStyle source, SheetMapper context) {
        copyFrom(source, context);
    }

    /** Whether the property was set on this style, as isSet. */
    public final boolean hasOption(int property) {
        return isSet(property);
    }

    /** The font size in points, as text layout reads it. */
    public final double getFontSize() {
        return this.fontSize;
    }

    /** The style bits (getStyle) under the name the line renderer uses. */
    public final int getFontStyle() {
        return getStyle();
    }

    /** The font family name, as the font cache looks it up. */
    public final String getFamily() {
        return getFontName();
    }

    /** The font size in points as a float, for glyph width lookups. */
    public final float getSizeInPoints() {
        return (float) this.fontSize;
    }

    /** Equality of two fonts under the names the font table and the text runs use. */
    public final boolean isSame(CellStyle other) {
        return isSameAs(other);
    }

    public final boolean sameAs(CellStyle other) {
        return isSameAs(other);
    }

    /** Takes every font property of source, as copyFrom. */
    public final void inherit(CellStyle source, SheetMapper context) {
        this.copyFrom(source, context);
    }

    /** ChartConverter's name for the escapement: 0 normal, 1 superscript, 2 subscript. */
    public final int y() {
        return this.escapement;
    }

    /** ChartConverter's name for getUnderline. */
    public final int F() {
        return getUnderline();
    }

    /**
     * Gives the font the typeface name. A plain font keeps no language; ThemeFontRun also sets
     * the language of its runs when applyLanguage is set.
     */
    public void applyFont(String name, int language, boolean applyLanguage) {
        this.setFontName(name);
    }

    /** The readers' name for applyFont (typeface name with a language, as rich-text runs pass it). */
    public void setFontName(String name, int language, boolean applyLanguage) {
        this.applyFont(name, language, applyLanguage);
    }

    /** Replaces the typeface name. */
    public void replaceFontName(String name) {
        this.setFontName(name);
    }

    /** Whether the two fonts look the same (ThemeFontRun also compares its runs). */
    public boolean isSimilarTo(CellStyle style) {
        return this.isSameAs(style);
    }

    /** copyFrom under the names other callers use. */
    public void setStyle(CellStyle source, SheetMapper context) {
        this.copyFrom(source, context);
    }

    public void applyFrom(CellStyle source, SheetMapper context) {
        this.copyFrom(source, context);
    }

    public void apply(CellStyle source, SheetMapper context) {
        this.copyFrom(source, context);
    }

    public void applyStyle(CellStyle source, SheetMapper context) {
        this.copyFrom(source, context);
    }

    /** Gives the font the colour at index of the workbook palette. */
    public final void setColor(int paletteIndex) {
        this.color.setValue(3, paletteIndex);
        this.markChanged(16);
    }

    /** Single underline when set, none when not. */
    public final void setUnderline(boolean underline) {
        this.setUnderline(underline ? 1 : 0);
    }

    /** applyFont under the name the revision and text readers use. */
    public final void setFontOptions(String name, int language, boolean applyLanguage) {
        this.applyFont(name, language, applyLanguage);
    }

    /** CellFormat4's name for setFontSize with a whole number of points (chart labels start at 10). */
    public final void setPrecision(int points) {
        setFontSize(points);
    }

    /** CellFormat4's name for getSize: the font size in points. */
    public final double getValue() {
        return getSize();
    }

    /** The size in whole points, which a chart label's BoundsState scales its offset by (x 20). */
    public final int getAnchorId() {
        return (int) this.fontSize;
    }

    public final boolean equalsFont(CellStyle other) {
        return isSameAs(other);
    }

    /** ChartConverter's name for the font colour resolved against the workbook theme; empty for automatic. */
    public final Color2 z() {
        return this.color.resolveColor(this.workbook == null ? null : this.workbook.book);
    }

    /** Whether the font colour is automatic (the renderer picks the chart's default text colour). */
    public final boolean N() {
        return this.color.getType() == 1;
    }

    /** The font family kind (bFamily: 0 none, 1 roman, 2 swiss, 3 modern, 4 script, 5 decorative). */
    public byte family;
    /** The theme font scheme the font follows: "Major", "Minor", or null for none. */
    public String scheme;

    public final void setFamily(int family) {
        this.family = (byte) family;
    }

    public final void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /** Starts this font as the font of a cell style (a header/footer text part starts from the default style's font). */
    public final void init(CellStyle2 style, SheetMapper context) {
        this.copyFrom(style.getFont(), context);
    }

    /** The font the chart renderers draw this font's text with: its face, size in points and style bits. */
    public final app.chart.geom.Font toFont() {
        return new app.chart.geom.Font(getFontName(), (float) getSize(), getStyle());
    }

    /** The font's shadow effect: option bit 0x20 of the attributes (next to outline 0x10), which text measuring widens like outline. */
    public final boolean isFilled() {
        return (this.attributes & 0x20) != 0;
    }

    /** The font scheme by the extended format's number (RecordState's op 14): 1 major, 2 minor, any other none. */
    public final void setMode(int mode) {
        this.scheme = mode == 1 ? "Major" : mode == 2 ? "Minor" : null;
    }

    /**
     * Sets the face and its font scheme (0 none, 1 major, 2 minor: a theme font's name); mark records the name as given
     * (a differential format's own name), as setFontName does.
     */
    public final void setName(String name, int mode, boolean mark) {
        this.fontName = name;
        this.setMode(mode);
        if (mark) {
            this.markChanged(13);
        }
    }

    public final void setValue(String name, int mode, boolean mark) {
        this.setName(name, mode, mark);
    }

    /** Whether the strikeout is drawn with two lines (a Numbers text style's double strikethrough). */
    public boolean doubleStrike;

    /** Sets the double strikethrough; the text is then struck out (setStrikeout) as well. */
    public final void setDoubleStrikethrough(boolean value) {
        this.doubleStrike = value;
        setStrikeout(value);
    }

    /** ParagraphHandler's name for isSameAs (whether all text runs share one font). */
    public final boolean matches(CellStyle other) {
        return isSameAs(other);
    }

    /** ParagraphStyle's name for copyFrom: a run fragment's font first takes every property of the label's font. */
    public final void applyFormat(CellStyle source) {
        copyFrom(source, null);
    }

    /**
     * The run effects ChartConverter copies into a text run's InputState (copyFontProperties):
     * raised/lowered with baselineOffset (percent of the font size) become up/down with their
     * velocity, which TextLayout2 draws smaller and shifted; leftEffect and blockedEffect go to
     * left and blocked. No chart text reader sets them yet, so runs stay plain.
     */
    public boolean leftEffect;
    public boolean raised;
    public boolean lowered;
    public double baselineOffset;
    public boolean blockedEffect;

    public final boolean K() { return this.leftEffect; }
    public final boolean M() { return this.raised; }
    public final boolean L() { return this.lowered; }
    public final double D() { return this.baselineOffset; }
    public final boolean J() { return this.blockedEffect; }

    /** ODF style:text-position with a lowered first value ("-33% 58%"): the run is subscript. */
    public final void setUnderlineNegative(boolean lowered) {
        this.setSubscript(lowered);
    }

    /** ODF style:text-position with a raised first value ("33% 58%"): the run is superscript. */
    public final void setUnderlinePositive(boolean raised) {
        this.setSuperscript(raised);
    }

    /** Face and size together (HyperlinkInfo's link style from the default font); mark records both as given, as setName. */
    public final void setFont(String name, double size, boolean mark) {
        this.fontName = name;
        this.fontSize = size;
        this.height = (int) Math.round(size * 20);
        if (mark) {
            this.markChanged(13);
            this.markChanged(12);
        }
    }

    /** The family by its name, the counterpart of getFamily (the face name). */
    public final void setFontFamily(String family) {
        this.setFontName(family);
    }

    /**
     * The step after a chart element's font is copied from a workbook font-table entry: the copy
     * is the element's own font, not the table's, so it drops the table index copyFrom carried
     * over (it is placed again, with a new index, when the chart is written).
     */
    public final void resolve() {
        this.index = -1;
    }

    /**
     * Whether the font has no colour at all (colour kind 0, neither automatic nor set): chart text
     * is then given the empty colour (ChartConverter's k().a; weaker reading).
     */
    public final boolean hasNoColor() {
        return this.color == null || this.color.getType() == 0;
    }

    /** The group a font belongs to when fonts are told apart (ItemIndex): its family kind. */
    public final int getGroup() {
        return this.family;
    }

    /**
     * The strike-through kind of a struck-out font: 0 one line, 1 two lines (Painters.drawString
     * sets 0 for a font with the strikeout flag); the text is struck out either way.
     */
    public final void setAlignment(int strikeKind) {
        setStrikeout(true);
        this.doubleStrike = strikeKind == 1;
    }

    /** setFontName under the name the label measuring uses (a text segment's resolved family). */
    public final void setFont(String name) {
        this.setFontName(name);
    }

    /**
     * The font colour as the style-record writer takes it (RecordSerializer, sub-record 5), with
     * whether it is automatic in automaticOut[0], the flag RecordCodec reads back beside it.
     */
    public final EffectColor resolve(boolean[] automaticOut) {
        if (automaticOut != null && automaticOut.length > 0) {
            automaticOut[0] = this.color != null && this.color.getType() == 1;
        }
        return this.color;
    }

    /** The height in twips (1/20 pt), as the revision-log font record stores it. */
    public final void setFontHeight(int twips) {
        this.height = twips;
        this.fontSize = twips / 20.0;
    }

    /** A detached copy of this font for a text run (later changes to this one leave it as it is). */
    public final CellStyle toCellStyle() {
        CellStyle copy = new CellStyle(this.workbook);
        copy.copyFrom(this, null);
        return copy;
    }

    /** The font scheme as its number (0 none, 1 major, 2 minor), the counterpart of setMode. */
    public final int getFamilyType() {
        return "Major".equals(this.scheme) ? 1 : "Minor".equals(this.scheme) ? 2 : 0;
    }

    /** setName under the name the pivot format paste uses: the face with its font scheme (getFamilyType). */
    public final void setFamily(String name, int mode, boolean mark) {
        this.setName(name, mode, mark);
    }
}
