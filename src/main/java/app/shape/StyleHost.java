package app.shape;

import locale.DateFormatLocale;
import java.util.HashMap;

/**
 * The number-format settings that the format parsers and nodes share: the culture that names and
 * separators come from, its locale id (code), and the cache of compiled format codes.
 */
public final class StyleHost {
    public DateFormatLocale locale;
    /** The Windows locale id of locale. */
    public short code;
    public HashMap cache = new HashMap();

    public StyleHost() {
        this(DateFormatLocale.current);
    }

    public StyleHost(DateFormatLocale locale) {
        this.locale = locale;
        this.code = (short) locale.id;
    }

    /** Compiled formats by format code. */
    public final HashMap cache() {
        return this.cache;
    }
}
