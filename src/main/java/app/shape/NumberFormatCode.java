package app.shape;

import format.LabelFormatter;
import locale.DateFormatLocale;

/**
 * A number format code of a workbook's settings (StyleHost.getFormat), ready to format a value
 * under a culture: the header/footer date field (&D) formats today's date with built-in format 14.
 */
public final class NumberFormatCode {
    public final StyleHost host;
    public final String code;

    public NumberFormatCode(StyleHost host, String code) {
        this.host = host;
        this.code = code;
    }

    /**
     * The value's text under this code, with the names and separators of locale (the settings'
     * own when null or the same): a date (DateValue) under a date code is formatted as a date.
     */
    public final CompactText format(DateFormatLocale locale, Object value) {
        StyleHost settings = locale == null || locale == this.host.locale ? this.host : new StyleHost(locale);
        ContentSource source = LabelFormatter.compile(settings, this.code);
        FragmentLifecycleHolder holder = new FragmentLifecycleHolder();
        if (value instanceof DateValue && source.getPageCount() == 3) {
            return source.createView(holder, 16, value);
        }
        return source.createDefaultView(holder, value);
    }
}
