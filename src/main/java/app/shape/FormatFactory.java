package app.shape;

import app.locale.Locale2;
import format.LabelFormatter;
import java.util.HashMap;
import locale.DateFormatLocale;

/**
 * The workbook's value formatting (DocumentConfig.tree): the culture cell values are shown in
 * (defaultStyle, or the locale id colorId where one is set), its number-format settings (formats),
 * the context the compiled formats write with (binding, also reached as context) and the
 * compiled number format of each cell style (formatterFor). The CSV and Markdown writers and the
 * cell views format a value with formatterFor(style).format(context, type, value).
 */
public final class FormatFactory {
    /** The culture values are shown in; the workbook's text culture (lifecycle.b) is the same. */
    public DateFormatLocale defaultStyle;
    /** The number-format settings of defaultStyle: separators, built-in codes, section cache. */
    public StyleHost formats;
    /** The locale id set for the workbook; 0 takes defaultStyle's. */
    public int colorId;
    /** The workbook's date system: true for the 1904 system (the book properties' first flag). */
    public boolean active;
    public CallbackWrapper callback;
    /** The context the formats write with: binding.lifecycle is the workbook's text culture. */
    public final FragmentLifecycleHolder binding = new FragmentLifecycleHolder();
    public final FragmentLifecycleHolder context = this.binding;
    /** Compiled formats by format code. */
    public final HashMap<String, ContentSource> compiled = new HashMap<>();

    public FormatFactory() {
        this(DateFormatLocale.current);
    }

    /** Values shown in the given culture. */
    public FormatFactory(Locale2 culture) {
        this(culture == null ? DateFormatLocale.current : new DateFormatLocale(culture.locale));
    }

    public FormatFactory(DateFormatLocale culture) {
        this.defaultStyle = culture;
        this.formats = new StyleHost(culture);
    }

    /**
     * The compiled number format of a cell style: its format code, or the built-in code of its
     * format index where the style holds only the index; a null style is General.
     */
    public final ContentSource formatterFor(CellStyle2 style) {
        String code = style == null ? null : style.numberFormat;
        if ((code == null || code.length() == 0 || code.equals("General")) && style != null && style.formatIndex != 0) {
            code = this.formats.getFormatCode(style.formatIndex);
        }
        if (code == null || code.length() == 0) {
            code = "General";
        }
        ContentSource source = this.compiled.get(code);
        if (source == null) {
            source = LabelFormatter.compile(this.formats, code);
            this.compiled.put(code, source);
        }
        return source;
    }
}
