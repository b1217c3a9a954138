package app.util;

/** Serial number <-> date conversion in the 1900 or 1904 date system, as the chart axis records need it. */
public final class DateConversion {
    private DateConversion() {
    }

    public static app.shape.DateValue toDate(double serial, boolean date1904) {
        return TextUtil.toDate(serial, date1904);
    }

    public static double toSerial(app.shape.DateValue date, boolean date1904) {
        return StringUtil2.toSerial(date, date1904);
    }
}
