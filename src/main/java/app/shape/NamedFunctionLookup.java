package app.shape;

/**
 * The text import's date and time scanner (StyleHost.createNamedFunctionLookup, used when the
 * import converts dates): find reads a token as a date, a time of day or both in the settings'
 * culture (NumberParser.parse: ISO year-month-day, the culture's day/month/year order, month
 * names, h:mm[:ss] [AM|PM]) and leaves the result in result: a DateConverter (mode 1) holding the
 * DateValue, flagged 1 for a date part (whose year the import checks), 0x20 for a date with a
 * time and 0x100 for a time with AM/PM, which pick the built-in format (14 date, 22 date and
 * time, 18 or 20 time). Other text gives null.
 */
public final class NamedFunctionLookup {
    public final StyleHost settings;
    /** The last token's scan result; null when it was no date or time. */
    public AbstractStyle result;

    public NamedFunctionLookup(StyleHost settings) {
        this.settings = settings;
    }

    public AbstractStyle find(String text) {
        this.result = null;
        calc.ParsedNumber parsed = NumberParser.parse(text, this.settings.locale);
        if (parsed == null) {
            return null;
        }
        String trimmed = text.trim();
        boolean hasTime = NumberParser.TIME.matcher(trimmed).find();
        DateConverter converter = new DateConverter();
        converter.mode = 1;
        if (parsed.type == 1) {
            converter.value = parsed.value;
            converter.addFlags(hasTime ? 0x21 : 1);
        } else if (hasTime) {
            // a time of day alone: its fraction of a day on the date system's first day
            converter.value = app.util.StringUtil2.fromSerial((Double) parsed.value, this.settings.date1904);
            String lower = trimmed.toLowerCase(java.util.Locale.ROOT);
            if (lower.endsWith("am") || lower.endsWith("pm")) {
                converter.addFlags(0x100);
            }
        } else {
            // a plain number is the number scanner's
            return null;
        }
        this.result = converter;
        return converter;
    }
}
