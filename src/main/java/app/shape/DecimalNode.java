package app.shape;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A run of date and time fields of a number format, written through java.text.SimpleDateFormat.
 * The run comes in format-code letters (d, m/M, y, h/H, s, AM/PM, quoted text) and is converted to
 * a SimpleDateFormat pattern. Dates are formatted in GMT, so the time zone does not shift them.
 */
public final class DecimalNode extends DateTimePatternFormatter {
    /** Day 0 of the serial dates, 1899-12-30. */
    public static final DateValue baseDate = new DateValue(1899, 12, 30);
    /** baseDate in Java milliseconds (UTC). */
    public static final long BASE_MILLIS = -2209161600000L;

    public String pattern;
    public DateFormat format;

    public DecimalNode(ColorTagParser context) {
        super(context);
    }

    public DecimalNode(ColorTagParser context, String pattern, int flags) {
        super(context);
        this.flags = flags;
        this.pattern = this.convertPattern(pattern);
        this.format = new SimpleDateFormat(this.pattern, localeOf(context));
        this.format.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /** The date in Java milliseconds (UTC). */
    public static long toMillis(DateValue date) {
        return BASE_MILLIS + (date.ticks() - baseDate.ticks()) / DateValue.TICKS_PER_MILLISECOND;
    }

    /** The formatting locale: the format settings' locale, else the default one. */
    public static Locale localeOf(ColorTagParser context) {
        StyleHost host = context.context;
        return host != null && host.locale != null ? host.locale.locale : Locale.getDefault();
    }

    /**
     * Turns a run of format-code letters into a SimpleDateFormat pattern: ddd/dddd give the day
     * name, AM/PM and A/P the am-pm marker, e (era year) the full year, quoted and escaped text
     * stays literal, bracketed tags and fill/padding marks are dropped.
     */
    public final String convertPattern(String code) {
        StringBuilder out = new StringBuilder();
        int n = code.length();
        int i = 0;
        while (i < n) {
            char c = code.charAt(i);
            switch (c) {
                case '"': {
                    int end = code.indexOf('"', i + 1);
                    if (end < 0) {
                        end = n;
                    }
                    appendLiteral(out, code.substring(i + 1, end));
                    i = end + 1;
                    continue;
                }
                case '\\':
                    if (i + 1 < n) {
                        appendLiteral(out, code.substring(i + 1, i + 2));
                    }
                    i += 2;
                    continue;
                case '*':
                case '_':
                    i += 2;
                    continue;
                case '[': {
                    int end = code.indexOf(']', i + 1);
                    i = end < 0 ? n : end + 1;
                    continue;
                }
                case 'A':
                case 'a':
                    if (code.regionMatches(true, i, "AM/PM", 0, 5)) {
                        out.append('a');
                        i += 5;
                        continue;
                    }
                    if (code.regionMatches(true, i, "A/P", 0, 3)) {
                        out.append('a');
                        i += 3;
                        continue;
                    }
                    appendLiteral(out, String.valueOf(c));
                    i++;
                    continue;
                default:
                    break;
            }
            int run = i;
            while (run < n && code.charAt(run) == c) {
                run++;
            }
            int count = run - i;
            switch (c) {
                case 'd':
                case 'D':
                    if (count >= 4) {
                        out.append("EEEE");
                    } else if (count == 3) {
                        out.append("EEE");
                    } else {
                        repeat(out, 'd', count);
                    }
                    break;
                case 'e':
                    out.append("yyyy");
                    break;
                case 'y':
                case 'Y':
                    repeat(out, 'y', count <= 2 ? 2 : 4);
                    break;
                case 'M':
                case 'm':
                case 'H':
                case 'h':
                case 's':
                case 'S':
                case 'E':
                case 'G':
                    repeat(out, c == 'S' ? 's' : c, count);
                    break;
                case '0':
                    // Fractions of a second after s.
                    repeat(out, 'S', count);
                    break;
                default:
                    if (Character.isLetter(c)) {
                        StringBuilder text = new StringBuilder();
                        repeat(text, c, count);
                        appendLiteral(out, text.toString());
                    } else {
                        repeat(out, c, count);
                    }
                    break;
            }
            i = run;
        }
        return out.toString();
    }

    public static void repeat(StringBuilder out, char c, int count) {
        for (int k = 0; k < count; k++) {
            out.append(c);
        }
    }

    /** Literal text in SimpleDateFormat quotes, a quote doubled. */
    public static void appendLiteral(StringBuilder out, String text) {
        if (text.length() > 0) {
            out.append('\'').append(text.replace("'", "''")).append('\'');
        }
    }

    /**
     * The node in its simple form: the digits it writes go through the format's [DBNum] digit
     * substitution, which formatWithSign applies whenever the parser has a level.
     */
    public final DecimalNode toSimpleNode() {
        return this;
    }

    @Override
    public boolean isTimeBased() {
        return true;
    }

    @Override
    public CompactText formatWithSign(FragmentLifecycleHolder holder, DateValue date, double number, boolean withSign) {
        CompactText result = super.formatWithSign(holder, date, number, false);
        if (result.level != 7) {
            return result;
        }
        String text = this.format.format(new Date(toMillis(date)));
        StyleChain digits = this.context.getSubStyle();
        result.setText(3, digits == null ? text : digits.mapDigits(text));
        return result;
    }
}
