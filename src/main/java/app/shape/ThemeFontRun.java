/*
 * Extends a cell style with per-script font runs, a packed font-type and language word, an own
 * colour and an optional fill owner, and works out the typeface to show from them. Name lookups go
 * through resolveFontName, which tries this style's own runs, then the style of the first
 * text-frame run, then the workbook theme, and finally parent- and workbook-level defaults. Theme
 * keys listed in FONT_SCHEME_KEYS become concrete face names through resolveThemeFont and the
 * major/minor getters. Each setter that changes the typeface writes the same name into run slots 0
 * and 1, so later lookups see it whichever slot they ask for.
 */
package app.shape;

import app.chart2.NameUtil;
import app.shape.StringIndex;
import app.util.StringUtil;

public final class ThemeFontRun extends CellStyle {    
    /**
     * Indexes 0 to 2 map to the theme's minor first, second and third fonts and 3 to 5 to its
     * major ones; a name that matches no key takes the default branch and comes back unchanged.
     */
    public static final StringIndex FONT_SCHEME_KEYS = new StringIndex( "+mn-lt", "+mn-ea", "+mn-cs" , "+mj-lt", "+mj-ea", "+mj-cs" );

    public ThemeFontRun(Workbook3 workbook, Object parent) {
        // Books in extended format start with a font size of 11.
        super(workbook, parent, true);
        if (this.workbook.book.isExtendedFormat()) {
            this.setFontSize(11.0D);
        }
    }


    //**********************************************
    // CellStyle
    //**********************************************
   
    @Override
    public final String getFontName() {
        // The language is kept in the high 16 bits of flags (see setLanguage): flags 0x04110000
        // gives 0x0411, which resolveFontName uses only when the low 16 bits are zero.
        int language = this.flags >> 16 & '\uffff';
        return this.resolveFontName(language);
    }

    @Override
    public final void setFontName(String name) {
        super.setFontName(name);
        // Clearing first drops any other runs, and both slots get the name so resolveFontName
        // finds it whether the type selects slot 0 or the East Asian slot 1.
        this.getOrCreateRuns().clear();
        this.getOrCreateRuns().newFont(0).name = name;
        this.getOrCreateRuns().newFont(1).name = name;
    }

    @Override
    public final void applyFont(String name, int language, boolean applyLanguage) {
        FontTable table = this.getOrCreateRuns();
        table.clear();
        table.newFont(0).name = name;
        table.newFont(1).name = name;
        this.markChanged(13);
        this.notifyChanged();
        // Without applyLanguage the high bits of flags keep the previous language.
        if (applyLanguage) {
            this.setLanguage(language);
        }
    }
    
    @Override
    public final void copyFrom(CellStyle source, SheetMapper context) {
        // The base copy runs first; the steps below then give this style its own run table, colour
        // object and effect list instead of sharing the source's.
        super.copyFrom(source, context);
        EffectColor sourceColor;
        if (source instanceof ThemeFontRun) {
            ThemeFontRun other = (ThemeFontRun)source;
            this.level = other.level;
            this.flags = other.flags;
            this.indent = other.indent;
            if (other.runs != null) {
                this.runs = new FontTable();
                this.runs.mergeFrom(other.runs);
            } else {
                this.runs = null;
            }

            int paidCap;
            if (other.shapeProps != null) {
                this.shapeProps = new EffectColor(true);
                sourceColor = other.shapeProps;
                // 1 when both styles belong to the same workbook, 0 otherwise.
                paidCap = other.workbook == this.workbook ? 1 : 0;
                // A kind-3 colour from another workbook is resolved against the source's book and
                // stored with the alpha byte masked off, e.g. argb 0xFF336699 becomes 0x336699;
                // any other case copies argb and flags as they are.
                if (sourceColor.getKind() == 3 && paidCap == 0) {
                    this.shapeProps.setValue(2, sourceColor.resolveColor(other.workbook.book).argb & 0xFFFFFF);
                } else {
                    this.shapeProps.argb = sourceColor.argb;
                    this.shapeProps.flags = sourceColor.flags;
                }

                if (sourceColor.effects != null) {
                    this.shapeProps.effects = new IntPairList(0);
                    this.shapeProps.effects.addAll(sourceColor.effects);
                } else {
                    this.shapeProps.effects = null;
                }

                // The effects flag is copied on its own, apart from the list.
                this.shapeProps.setEffectsFlag(sourceColor.hasEffects());
            } else {
                this.shapeProps = null;
            }

            if (other.style != null) {
                // An existing owner is reused and overwritten; a new one is created against this
                // style's workbook, not the source's.
                if (this.style == null) this.style = new Owner(this.workbook.book, this);
                this.style.copyFrom(other.style, context);
            } else {
                this.style = null;
            }
        } else {
            // Other style classes have no runs, so only the name is taken, through the base setter
            // rather than this class's override, which would rewrite both run slots.
            super.setFontName(source.getFontName());
        }
    }

    public final String resolveFontName(int val) {
        ThemeSet scheme = workbook.book.flags;
        // A nonzero low half of flags is the font type and wins; val, the language passed by
        // getFontName, is used only when it is zero.
        int fontType = flags & 0xFFFF;
        if (fontType == 0) fontType = val;

        // east Asian language ids select the second font slot
        boolean isMajor = fontType != 0 && (
            fontType == 0x0004
            || fontType == 0x0404
            || fontType == 0x0804
            || fontType == 0x0C04
            || fontType == 0x1004
            || fontType == 0x1404
            || fontType == 0x7C04
            || fontType == 0x0011
            || fontType == 0x0012
            || fontType == 0x0411
            || fontType == 0x0412);
        
        AbstractFormat run = null;
        if (runs != null) {
            run = runs.findFont(isMajor ? 1 : 0);
            // When the wanted slot is missing but a type is known and some run exists, run 0
            // stands in: type 0x0411 asks for slot 1 and gets slot 0 if only that exists.
            if (run == null && fontType != 0 && runs.count() > 0) run = runs.getFont(0);
        }
        // With no own run, the style of the first run of the shape's text body supplies one,
        // looked up in the same slot.
        if (run == null) {
            CellRecord shape = null;
            Object container = parent;
            if (container instanceof SheetShape) {
                RecordList2 owner = ((SheetShape) container).getTextFrame();
                if (owner != null && owner.count() > 0) shape = (CellRecord) owner.items.get(0);
            }
            if (shape != null) {
                CellStyle cs = shape.style;
                if (cs != null && (cs instanceof ThemeFontRun)) {
                    FontTable ft = ((ThemeFontRun) cs).runs;
                    if (ft != null) {
                        run = ft.findFont(isMajor ? 1 : 0);
                    }
                }
            }
        }
        String name;
        if (run == null) {
            // With neither a run nor a type the name stays null and the fallbacks below decide.
            if (fontType == 0) name = null;
            else {
                String scheme2 = fontName;
                // A stored name that is a theme key is resolved through the theme; any other
                // stored name is passed over for the theme's font for the type.
                if (scheme2 != null && (scheme2.startsWith("+mn-") || scheme2.startsWith("+mj-"))) {
                    name = resolveThemeFont(fontType, scheme, scheme2);
                }
                else name = scheme.fonts.fontForLanguage(fontType, false);
            }
        } else {
            name = resolveThemeFont(fontType, scheme, run.name);
        }

        if (StringUtil.isEmpty(name)) {
            if (parent != null) {
                // The title's style is asked only when it is not this style, because asking this
                // style again would lead back into resolveFontName.
                if(parent instanceof Chart && ((Chart) parent).title != null && ((Chart) parent).title.getStyle() != this) {
                    final String str = ((Chart) parent).title.getStyle().getFontName();
                    return str;
                }

                if(parent instanceof StreamTask && fontName!=null) {
                    return fontName;
                }
            }
            SheetShape shp=null;
            if(parent instanceof SheetShape)shp=(SheetShape)parent;
            
            // Extended-format books and visible shapes with a text body resolve through the theme;
            // any other case takes the workbook default style's font directly.
            if(workbook.book.isExtendedFormat() || shp!=null && !shp.isHidden() && shp.hasTextBody()) {
                if (fontType != 0) name = scheme.fonts.fontForLanguage(fontType, false);
                if (StringUtil.isEmpty(name)) {
                    // Shapes whose name NameUtil recognises get Arial; others get the theme font
                    // for the language of the book's locale.
                    if (parent instanceof SheetShape && NameUtil.isKnownName(((SheetShape) parent).getName())) {
                        name = "Arial";
                    }
                    else {
                        name = scheme.fonts.fontForLocale(workbook.book.settings.style.locale.locale.getLanguage(), false);
                    }
                }
                if (!StringUtil.isEmpty(name)) {
                    return name;
                }
            }
            else {
                // default font of the workbook
                return workbook.getDefaultStyle().getFont().fontName;
            }
            
            // Reached only when every theme lookup in the branch above came back empty.
            name = "Calibri";
        }
        return name;
    }

    public final String getMajorFontName() {
        ThemeSet theme = this.workbook.book.flags;
        String name;
        // Slot 1 is read first, else getFontName; a theme key is then resolved with no language,
        // and an empty theme entry falls back to getFontName.
        if (this.runs != null) {
            AbstractFormat font = this.runs.findFont(1);
            if (font != null) {
                name = font.name;
            } else {
                name = this.getFontName();
            }
        } else {
            name = this.getFontName();
        }

        switch(FONT_SCHEME_KEYS.indexOf(name)) {
        case 0:
            name = (String) theme.fonts.minor.first;
            break;
        case 1:
            name = (String) theme.fonts.minor.second;
            break;
        case 2:
            name = (String) theme.fonts.minor.third;
            break;
        case 3:
            name = (String) theme.fonts.major.first;
            break;
        case 4:
            name = (String) theme.fonts.major.second;
            break;
        case 5:
            name = (String) theme.fonts.major.third;
            break;
        default:
            return name;
        }

        return StringUtil.isEmpty(name) ? this.getFontName() : name;
    }

    public final String getMinorFontName() {
        ThemeSet theme = this.workbook.book.flags;
        String name;
        // Same steps as getMajorFontName, but reading slot 0.
        if (this.runs != null) {
            AbstractFormat font = this.runs.findFont(0);
            if (font != null) {
                name = font.name;
            } else {
                name = this.getFontName();
            }
        } else {
            name = this.getFontName();
        }

        switch(FONT_SCHEME_KEYS.indexOf(name)) {
        case 0:
            name = (String) theme.fonts.minor.first;
            break;
        case 1:
            name = (String) theme.fonts.minor.second;
            break;
        case 2:
            name = (String) theme.fonts.minor.third;
            break;
        case 3:
            name = (String) theme.fonts.major.first;
            break;
        case 4:
            name = (String) theme.fonts.major.second;
            break;
        case 5:
            name = (String) theme.fonts.major.third;
            break;
        default:
            return name;
        }

        return StringUtil.isEmpty(name) ? this.getFontName() : name;
    }
    
    @Override
    public final EffectColor getColor() {
        // The own colour is the result for every case not handled below, including style types
        // other than 2 and 3.
        EffectColor result = this.shapeProps;
        if (this.style == null) {
            // With bit 0x0200 clear and no fill owner, a SheetShape parent's extension font-scheme
            // colour replaces the own colour, returned as a fresh copy so a caller changing it
            // leaves the extension as it was.
            if (!((options & 0x0200) != 0)) {
                if (parent != null && parent instanceof SheetShape) {
                    SheetShape s = (SheetShape) parent;
                    FontResolver e = s.extension;
                    if (e != null && e.fontScheme != null) {
                        EffectColor check = (EffectColor) e.fontScheme.secondary;
                        EffectColor check_1 = new EffectColor(true);
                        check_1.assign(check);

                        result = check_1;
                    }
                }
            }
        }
        else if (this.style.getType() == 2) {
            result = this.style.getFill().getSolidFill().primary;
        }
        else if (this.style.getType() == 3) {
            MotionState gradient = this.style.getFill().getGradient();
            // Stops are scanned from the last one down, so the highest-indexed stop with a colour
            // wins; if none has one, the own colour is kept.
            for(int i = gradient.keyframes.size() - 1; i >= 0; --i) {
                EffectColor stopColor = gradient.keyframes.getEntry(i).formatInfo;
                if (stopColor != null) {
                    result = stopColor;
                    break;
                }
            }
        }
        return result;
    }
    
    public final Owner ensureStyle() {
        if (style == null) {
            // Read before style is assigned, because once style is non-null getColor returns the
            // new fill's primary instead of the colour in effect now.
            EffectColor color = this.getColor();
            style = new Owner(workbook.book, this);
            style.setType(2);
            style.getFill().getSolidFill().primary = color;
        }
        return style;
    }

    @Override
    public final void replaceFontName(String name) {
        // Unlike setFontName, the base fontName is left as it was; only the runs carry the new
        // name.
        FontTable table = this.getOrCreateRuns();
        table.clear();
        table.newFont(0).name = name;
        table.newFont(1).name = name;
        this.notifyChanged();
    }

    public final boolean hasSameRuns(CellStyle style) {
        if (!(style instanceof ThemeFontRun)) {
            return false;
        } else {
            ThemeFontRun other = (ThemeFontRun)style;
            // Null runs match only null runs.
            if (this.runs == null) {
                if (other.runs == null) {
                    return true;
                } else {
                    return false;
                }
            } else if (other.runs == null) {
                return false;
            } else if (this.runs.count() != other.runs.count()) {
                return false;
            } else {
                // Runs are compared index by index, so the same runs in another order count as
                // different.
                for(int i = 0; i < this.runs.count(); ++i) {
                    AbstractFormat mine = this.runs.getFont(i);
                    AbstractFormat theirs = other.runs.getFont(i);
                    if (!StringUtil.equal(mine.name, theirs.name)
                        || mine.level != theirs.level
                        || mine.kind != theirs.kind
                        || !StringUtil.equal(mine.description, theirs.description)) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    //**********************************************
    // FontRun
    //**********************************************

    public static String resolveThemeFont(int language, ThemeSet theme, String name) {
        // Without a theme or its font table, the name is returned as given, key or not.
        if (theme != null && theme.fonts != null) {
            boolean major = false;
            switch(FONT_SCHEME_KEYS.indexOf(name)) {
            case 0:
                name = (String) theme.fonts.minor.first;
                break;
            case 1:
                name = (String) theme.fonts.minor.second;
                break;
            case 2:
                name = (String) theme.fonts.minor.third;
                break;
            case 3:
                name = (String) theme.fonts.major.first;
                major = true;
                break;
            case 4:
                name = (String) theme.fonts.major.second;
                major = true;
                break;
            case 5:
                name = (String) theme.fonts.major.third;
                major = true;
                break;
            default:
                return name;
            }

            // An empty theme entry falls back to the theme's font for the language, from the major
            // set when the key was a major one; with language 0 the empty name is returned.
            if (language != 0 && StringUtil.isEmpty(name)) {
                name = theme.fonts.fontForLanguage(language, major);
            }
        }

        return name;
    }

    @Override
    public final void setColor(EffectColor color) {
        // A none colour switches the fill to type 0 and leaves its old primary in place; any other
        // colour becomes the solid fill's primary, stored as given.
        if (color.isNone()) {
            this.ensureStyle().setType(0);
        } else {
            this.ensureStyle().setType(2);
            this.style.getFill().getSolidFill().primary = color;
        }
    }

    @Override
    public final boolean isSameAs(CellStyle style) {
        // Runs are compared before the base check, so a style of another class never matches.
        if (!this.hasSameRuns(style)) return false;
        return super.isSameAs(style);
    }

    public final FontTable getOrCreateRuns() {
        if (this.runs == null) {
            // Created on first use; all run-writing setters go through here.
            this.runs = new FontTable();
        }
        return this.runs;
    }
    
    @Override
    public final boolean isSimilarTo(CellStyle style) {
        if (!this.hasSameRuns(style)) return false;
        return super.isSimilarTo(style);
    }

    //**********************************************
    // Fields
    //**********************************************
    
    public int level = 0;
    /**
     * Low 16 bits hold the font type resolveFontName prefers; high 16 bits hold the language
     * written by setLanguage.
     */
    public int flags;
    /**
     * Slot 0 serves getMinorFontName and non-East-Asian types, slot 1 getMajorFontName and East
     * Asian types; null until a setter, copyFrom or getOrCreateRuns creates it.
     */
    public FontTable runs;
    public int indent = 0;
    /**
     * Own colour, returned by getColor when no fill owner overrides it.
     */
    public EffectColor shapeProps;
    /**
     * Fill owner; null until ensureStyle, setColor or copyFrom creates it, and while null getColor
     * uses the own colour.
     */
    public Owner style;

    // copyFrom under the names other callers use.
    public final void apply(CellStyle source, SheetMapper context) {
        copyFrom(source, context);
    }

    public final void applyStyle(CellStyle source, SheetMapper context) {
        copyFrom(source, context);
    }

    /** Stores the language in the high 16 bits of flags, where getFontName reads it. */
    public final void setLanguage(int language) {
        // Only the low 16 bits of language survive the shift: flags 0x00000012 with language
        // 0x0411 becomes 0x04110012, keeping the font type.
        this.flags = (this.flags & 0xFFFF) | (language << 16);
    }

    /* ChartConverter's names for the font's script faces and its plain face name. */
    public final FontTable j0() {
        return getOrCreateRuns();
    }

    public final String B() {
        return this.fontName;
    }

    /** The theme font name that CJK text tries first (TextLayout2.resolveFont's major font). */
    public final String getThemeName() {
        return getMajorFontName();
    }

    /**
     * Records that the typeface changed (property 13, as CellStyle.setFontName marks it): the
     * runs hold the name here, so applyFont and replaceFontName mark it after replacing them.
     */
    public final void notifyChanged() {
        this.markChanged(13);
    }

    /**
     * The run's option bits; 0x0200 = the run's own colour was given, so a shape extension's
     * font colour does not replace it. No reader sets it yet (0: the extension colour applies).
     */
    public int options;
}
