package app.shape;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The year of a date format. A local year is counted in the calendar of the format's locale (the
 * Japanese era year for locale id 0x11/0x411, the Buddhist year for Thai, and so on); a Japanese era
 * year is zero-padded to two digits when wide. Any other year is written in full when wide, else
 * as its last two digits.
 */
public final class YearFormatter extends AffixNode {
    public final boolean wide;
    public final boolean localYear;

    public YearFormatter(ColorTagParser context, boolean wide, boolean localYear) {
        super(context, null, null);
        this.wide = wide;
        this.localYear = localYear;
    }

    @Override
    public final void appendContent(FragmentLifecycleHolder holder, DateValue date, double number, StringBuilder builder) {
        int code = this.context.code != 0 ? this.context.code : this.context.context.code;
        boolean japanese = (code & 0x3ff) == 0x11;
        int year;
        if (this.localYear) {
            Locale locale = japanese ? new Locale("ja", "JP", "JP") : DecimalNode.localeOf(this.context);
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), locale);
            calendar.setTimeInMillis(DecimalNode.toMillis(date));
            year = calendar.get(Calendar.YEAR);
        } else {
            year = date.getField(0);
        }
        String text;
        if (this.localYear && japanese) {
            text = this.wide && year < 10 ? "0" + year : Integer.toString(year);
        } else if (this.wide) {
            text = Integer.toString(year);
        } else {
            year %= 100;
            text = year < 10 ? "0" + year : Integer.toString(year);
        }
        StyleChain digits = this.context.getSubStyle();
        builder.append(digits == null ? text : digits.mapDigits(text));
    }
}
