package androidx.lifecycle;

import locale.DateFormatLocale;

/**
 * The workbook's text culture, under the name its callers use (DocumentConfig.lifecycle; the
 * text filters, name matchers and sorters take it as their collator): b is the locale that text
 * comparisons lower-case and compare with (none means DateFormatLocale.DEFAULT); the two numbers
 * given at creation are kept as they were given.
 */
public final class s_2 {
    public DateFormatLocale b;
    public final int kind;
    public final int flags;

    public s_2(int kind, int flags) {
        this.kind = kind;
        this.flags = flags;
    }
}
