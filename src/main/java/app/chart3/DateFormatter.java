package app.chart3;

import app.shape.DateValue;
import java.text.DateFormatSymbols;
import java.util.Locale;
import locale.DateFormatLocale;

/**
 * Formats a date and time by a custom pattern: yyyy/yy years, M to MMMM months, d to dddd days,
 * H/HH and h/hh hours, m/mm minutes, s/ss seconds, f to fffffff second fractions, t/tt the AM/PM
 * designator. Text in single or double quotes and a character after a backslash stand for
 * themselves, and so does every other character. Names come from the locale's symbols; without a
 * locale the invariant names are used.
 */
public final class DateFormatter {
    private DateFormatter() {
    }

    public static String format(DateValue value, String pattern) {
        return format(value, pattern, DateFormatLocale.DEFAULT);
    }

    public static String format(DateValue value, String pattern, DateFormatLocale locale) {
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale == null || locale.locale == null ? Locale.ROOT : locale.locale);
        int year = value.getField(0);
        int month = value.getField(2);
        int day = value.getField(3);
        int hour = value.getHour();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int length = pattern.length();
        while (i < length) {
            char c = pattern.charAt(i);
            int run = 1;
            while (i + run < length && pattern.charAt(i + run) == c) {
                run++;
            }
            switch (c) {
                case 'y':
                    sb.append(run <= 2 ? pad(year % 100, run) : pad(year, run));
                    break;
                case 'M':
                    if (run <= 2) {
                        sb.append(pad(month, run));
                    } else {
                        sb.append(run == 3 ? symbols.getShortMonths()[month - 1] : symbols.getMonths()[month - 1]);
                    }
                    break;
                case 'd':
                    if (run <= 2) {
                        sb.append(pad(day, run));
                    } else {
                        // dayOfWeek counts from Sunday = 0; the symbol arrays from Sunday = 1.
                        int weekDay = value.dayOfWeek() + 1;
                        sb.append(run == 3 ? symbols.getShortWeekdays()[weekDay] : symbols.getWeekdays()[weekDay]);
                    }
                    break;
                case 'H':
                    sb.append(pad(hour, Math.min(run, 2)));
                    break;
                case 'h':
                    sb.append(pad(hour % 12 == 0 ? 12 : hour % 12, Math.min(run, 2)));
                    break;
                case 'm':
                    sb.append(pad(value.getMinute(), Math.min(run, 2)));
                    break;
                case 's':
                    sb.append(pad(value.getSecond(), Math.min(run, 2)));
                    break;
                case 'f':
                case 'F': {
                    int digits = Math.min(run, 7);
                    String fraction = pad((int) (value.ticks() % DateValue.TICKS_PER_SECOND), 7).substring(0, digits);
                    sb.append(fraction);
                    break;
                }
                case 't': {
                    String designator = symbols.getAmPmStrings()[hour < 12 ? 0 : 1];
                    sb.append(run == 1 && designator.length() > 0 ? designator.substring(0, 1) : designator);
                    break;
                }
                case '\'':
                case '"': {
                    int end = pattern.indexOf(c, i + 1);
                    if (end < 0) {
                        end = length;
                    }
                    sb.append(pattern, i + 1, end);
                    i = end + 1;
                    continue;
                }
                case '\\':
                    if (i + 1 < length) {
                        sb.append(pattern.charAt(i + 1));
                    }
                    i += 2;
                    continue;
                default:
                    for (int k = 0; k < run; k++) {
                        sb.append(c);
                    }
                    break;
            }
            i += run;
        }
        return sb.toString();
    }

    private static String pad(int number, int width) {
        String text = Integer.toString(number);
        StringBuilder sb = new StringBuilder();
        for (int k = text.length(); k < width; k++) {
            sb.append('0');
        }
        return sb.append(text).toString();
    }

    /**
     * The argument check made before a named entry is added (NameTableWriter's custom properties): a null or empty
     * name throws SheetStateException code 7, as ItemCollection.findItem does.
     */
    public static void check(String name) {
        if (name == null || name.length() == 0) {
            throw new app.shape.SheetStateException(7, "The argument cannot be null or empty string.");
        }
    }

    /** An XML schema date-time (yyyy-MM-ddTHH:mm:ss, seconds and time optional) as the pivot records write it. */
    public static app.shape.DateValue parse(String text) {
        java.time.LocalDateTime t = text.indexOf('T') < 0
                ? java.time.LocalDate.parse(text).atStartOfDay()
                : java.time.LocalDateTime.parse(text.endsWith("Z") ? text.substring(0, text.length() - 1) : text);
        return new app.shape.DateValue(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond(),
                t.getNano() / 1000000);
    }
}
