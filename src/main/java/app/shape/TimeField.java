/*
 * A form field that stores a duration string and shows it as a time of day, clamped between
 * minValue and maxValue. It is formatted with the field's pattern, or HH:mm:ss without one.
 */
package app.shape;

import app.chart3.DateFormatter;
import app.util.StringUtil;

public final class TimeField extends FormField {
    public TimeField() {
        type = "time";
    }

    // Reads hours, minutes and seconds from a duration such as "PT1H30M15S".
    public static DateValue parseDuration(String s) {
        if (StringUtil.isNullOrEmpty(s))
            return new DateValue();
        if (!s.startsWith("PT"))
            return new DateValue();
        int x = 0;
        int h = 0, m = 0, sec = 0;
        // x counts the digits and dots since the last unit letter; at H, M or S those x characters
        // are parsed. "PT1H30M15S" gives 1, 30 and 15, and "PT1.5H" truncates to 1 hour. A unit
        // letter with no digits before it parses an empty string and throws NumberFormatException.
        for (int i = 2; i < s.length(); i++) {
            switch (s.charAt(i)) {
                case 'H':
                    h = (int) Float.parseFloat(s.substring(i - x, i - x + x));
                    x = 0;
                    break;
                case 'M':
                    m = (int) Float.parseFloat(s.substring(i - x, i - x + x));
                    x = 0;
                    break;
                case 'S':
                    sec = (int) Float.parseFloat(s.substring(i - x, i - x + x));
                    x = 0;
                    break;
                default:
                    if (s.charAt(i) >= '0' && s.charAt(i) <= '9' || s.charAt(i) == '.')
                        x++;
                    break;
            }
        }
        return new DateValue(2000, 1, 1, h, m, sec);
    }

    @Override
    public final String getDisplayText() {
        if (StringUtil.isNullOrEmpty(value))
            return "";
        boolean swap = false;
        DateValue v1, v2 = null, v = parseDuration(value);
        // Values are compared in seconds. When the value is below minValue it becomes minValue,
        // and the max check is skipped. Example: value PT0H5M with min PT0H10M shows 00:10:00.
        if (swap = !StringUtil.isNullOrEmpty(minValue) && (v.getHour() * 3600 + v.getMinute() * 60 + v.getSecond() < (v2 = parseDuration(minValue)).getHour() * 3600 + v2.getMinute() * 60 + v2.getSecond()))
            v = v2;
        if (!swap && !StringUtil.isNullOrEmpty(maxValue) && (v.getHour() * 3600 + v.getMinute() * 60 + v.getSecond() > (v1 = parseDuration(maxValue)).getHour() * 3600 + v1.getMinute() * 60 + v1.getSecond()))
            v = v1;
        String fm = fieldFormat != null ? (fieldFormat.style == null ? null : fieldFormat.style.pattern) : null;
        if (!StringUtil.isNullOrEmpty(fm)) {
            // The AM/PM suffix is removed before formatting, and "AM" or "PM" is then appended by
            // whether the hour is below 12.
            if (fm.endsWith("AM/PM"))
                return DateFormatter.format(v, fm.substring(0, fm.length() - "AM/PM".length()).trim()) + (v.getHour() < 12 ? "AM" : "PM");
            return DateFormatter.format(v, fieldFormat.style.pattern);
        }
        return DateFormatter.format(v, "HH:mm:ss");
    }
}
