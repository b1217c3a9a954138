package app.locale;

import java.util.Locale;

/**
 * The culture numbers and dates are parsed and written in. The engine reads and writes file
 * formats in the invariant culture, so every shared instance wraps Locale.ROOT.
 */
public final class Locale2 {
    public static final Locale2 INVARIANT = new Locale2(Locale.ROOT);
    public static final Locale2 DEFAULT = INVARIANT;
    public static final Locale2 LOCALE = INVARIANT;
    public static final Locale2 defaultLocale = INVARIANT;

    public final Locale locale;

    public Locale2(Locale locale) {
        this.locale = locale;
    }
}
