package app.shape;

import locale.DateFormatLocale;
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

    public StyleHost(DateFormatLocale locale) {
        this.locale = locale;
        this.code = (short) locale.id;
        this.format = new LocaleDateFormat(locale);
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
}
