package app.shape;

import locale.DateFormatLocale;
import format.LabelFormatter;
import java.util.HashMap;

/**
 * The number-format settings that the format parsers and nodes share: the culture that names and
 * separators come from, its locale id (code), its date and number conventions, and the cache of
 * compiled format codes.
 */
public final class StyleHost {
    public DateFormatLocale locale;
    /** The Windows locale id of locale. */
    public short code;
    /** The culture's date patterns, separators and clock. */
    public LocaleDateFormat format;
    public HashMap cache = new HashMap();
    public PaddedNode generalNode;

    public StyleHost() {
        this(DateFormatLocale.current);
    }

    /** The settings of a workbook: f() looks the workbook's own number formats up first. */
    public StyleHost(DocumentConfig owner) {
        this(DateFormatLocale.current);
        this.owner = owner;
    }

    public StyleHost(DateFormatLocale locale) {
        this.locale = locale;
        this.code = (short) locale.id;
        this.format = new LocaleDateFormat(locale);
        this.decimal = locale.symbols.decimalSeparator.charAt(0);
    }

    /** The built-in number formats by id (ids without a built-in code are null). */
    public static final String[] BUILT_IN_CODES = new String[50];

    static {
        String[] codes = {
            "General", "0", "0.00", "#,##0", "#,##0.00", null, null, null, null, "0%",
            "0.00%", "0.00E+00", "# ?/?", "# ??/??", "m/d/yyyy", "d-mmm-yy", "d-mmm", "mmm-yy", "h:mm AM/PM", "h:mm:ss AM/PM",
            "h:mm", "h:mm:ss", "m/d/yyyy h:mm", null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, "#,##0 ;(#,##0)", "#,##0 ;[Red](#,##0)", "#,##0.00;(#,##0.00)",
            "#,##0.00;[Red](#,##0.00)", null, null, null, null, "mm:ss", "[h]:mm:ss", "mmss.0", "##0.0E+0", "@"
        };
        System.arraycopy(codes, 0, BUILT_IN_CODES, 0, codes.length);
    }

    /** The format code of a built-in number format id; General for an id without one. */
    public final String getFormatCode(int id) {
        String code = id >= 0 && id < BUILT_IN_CODES.length ? BUILT_IN_CODES[id] : null;
        return code == null ? BUILT_IN_CODES[0] : code;
    }

    /** The General number format of these settings. */
    public final PaddedNode defaultNode() {
        if (this.generalNode == null) {
            ColorTagParser parser = new ColorTagParser();
            parser.context = this;
            this.generalNode = new PaddedNode(parser, null, null);
        }
        return this.generalNode;
    }

    /** Compiled formats by format code. */
    public final HashMap cache() {
        return this.cache;
    }

    /** The workbook settings these belong to; null for a parser's locale-only settings. */
    public DocumentConfig owner;

    /** The workbook's date system: true for the 1904 system (serial 0 is 1 Jan 1904). */
    public boolean date1904;

    /**
     * The number format code of a format id: the workbook's own format with that id, or else the
     * built-in code (General for an id with none).
     */
    public final String f(int id) {
        String code = this.owner != null ? this.owner.workbook.sheets.getNumberFormat(id) : null;
        return code != null && code.length() > 0 ? code : getFormatCode(id);
    }

    /**
     * The value's text under the format code (General for a null code); a number under a date code
     * is read as a serial of the 1904 system when date1904 is set.
     */
    public final String formatValue(String code, Object value, boolean date1904) {
        return LabelFormatter.formatValue(this, value, code, date1904);
    }

    /** The number format of a format id (the workbook's own, else the built-in one; see f). */
    public final NumberFormatCode getFormat(int id) {
        return new NumberFormatCode(this, f(id));
    }

    /**
     * A date's text under a format code with these settings' culture: asDate formats it as a date
     * (as a date code does), else as the value the code's default section takes.
     */
    public final CompactText formatDate(String code, DateValue date, boolean asDate) {
        ContentSource source = LabelFormatter.compile(this, code);
        FragmentLifecycleHolder holder = new FragmentLifecycleHolder();
        return asDate ? source.createView(holder, 16, date) : source.createDefaultView(holder, date);
    }

    /** The formatting state the compiled formats of these settings are run with. */
    public FragmentLifecycleHolder formatContext = new FragmentLifecycleHolder();

    /** A style's number format compiled with these settings: its own code, else its format id's. */
    public final ContentSource resolveFormat(CellStyle2 style) {
        String code = style.getNumberFormat();
        return LabelFormatter.compile(this, code != null && code.length() > 0 ? code : f(style.getFormatIndex()));
    }

    /** The culture's decimal separator (text import and export read it). */
    public char decimal;

    /**
     * Whether a value shows as a date: a date, or a number under a date or time format code (a
     * compiled format of kind 3). ChartConverter tests category values with it for a date axis.
     */
    public final boolean isDateValue(Object value, String code) {
        if (value instanceof DateValue) {
            return true;
        }
        if (!(value instanceof Number)) {
            return false;
        }
        return LabelFormatter.compile(this, code).getPageCount() == 3;
    }

    /**
     * The source of the workbook palette that [ColorN] format tags read (ColorTagParser): the
     * CallbackWrapper holding DocumentConfig.palette (set by DocumentConfig for its settings and
     * its formatting's); null for a parser's locale-only settings, which use the built-in palette.
     */
    public CallbackWrapper colorSource;

    /** The text import's number scanner in these settings' culture. */
    public final FunctionLookup createFunctionLookup() {
        return new FunctionLookup(this);
    }

    /** The text import's date and time scanner in these settings' culture. */
    public final NamedFunctionLookup createNamedFunctionLookup() {
        return new NamedFunctionLookup(this);
    }

    /** The built-in number format code of a format id (getFormatCode), as pivot captions read it. */
    public final String get(int id) {
        return getFormatCode(id);
    }
}
