package app.shape;

import java.util.HashMap;
import locale.DateFormatLocale;

/**
 * Text read as a number in the workbook's regional settings, for conditional formats that pair
 * text cells with numeric ones (duplicate and unique values): get gives the number a text stands
 * for, a date or time as its serial value, or null. Each text is read once.
 */
public final class LookupTable {
    public final DateFormatLocale locale;
    public final boolean date1904;
    public final HashMap<String, Object> cache = new HashMap<>();

    public LookupTable(Workbook2 book) {
        this.locale = book.settings != null && book.settings.style != null ? book.settings.style.locale : DateFormatLocale.current;
        this.date1904 = book.isDate1904();
    }

    public Object get(String text) {
        if (this.cache.containsKey(text)) {
            return this.cache.get(text);
        }
        calc.ParsedNumber parsed = NumberParser.parse(text, this.locale);
        Double number = null;
        if (parsed != null) {
            number = parsed.value instanceof DateValue
                    ? app.util.StringUtil2.toSerial((DateValue) parsed.value, this.date1904)
                    : (Double) parsed.value;
        }
        this.cache.put(text, number);
        return number;
    }
}
