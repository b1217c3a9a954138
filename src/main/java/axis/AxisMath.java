package axis;

/**
 * Date-axis steps of the chart renderer on spreadsheet serial dates (whole days; the 1900 date
 * system, which counts a 29 February 1900, or the 1904 one). Units: 0 days, 1 months, 2 years.
 */
public final class AxisMath {
    private AxisMath() {
    }

    /** How many whole units lie from the date earlier to the date later (negative when later is before). */
    public static int countBetween(int unit, int later, int earlier, boolean date1904) {
        if (unit == 0) {
            return later - earlier;
        }
        int[] a = toCivil(later, date1904);
        int[] b = toCivil(earlier, date1904);
        if (unit == 1) {
            return (a[0] * 12 + a[1]) - (b[0] * 12 + b[1]);
        }
        return a[0] - b[0];
    }

    /** The date moved back to the start of its unit: the first of its month or of its year. */
    public static int align(int unit, int serial, boolean date1904) {
        if (unit == 0) {
            return serial;
        }
        int[] d = toCivil(serial, date1904);
        return fromCivil(d[0], unit == 1 ? d[1] : 1, 1, date1904);
    }

    /**
     * The date count steps of stepUnit after serial (a month step keeps the day, cut to the
     * month's length), aligned to unit.
     */
    public static int advance(int unit, int stepUnit, int count, int serial, boolean date1904) {
        int result;
        if (stepUnit == 0) {
            result = serial + count;
        } else {
            int[] d = toCivil(serial, date1904);
            int months = d[0] * 12 + (d[1] - 1) + (stepUnit == 1 ? count : count * 12);
            int year = Math.floorDiv(months, 12);
            int month = Math.floorMod(months, 12) + 1;
            result = fromCivil(year, month, Math.min(d[2], daysInMonth(year, month)), date1904);
        }
        return align(unit, result, date1904);
    }

    private static int daysInMonth(int year, int month) {
        return (int) (daysFromCivil(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, 1) - daysFromCivil(year, month, 1));
    }

    /** Year, month and day of a serial date. */
    private static int[] toCivil(int serial, boolean date1904) {
        long days;
        if (date1904) {
            days = daysFromCivil(1904, 1, 1) + serial;
        } else if (serial < 60) {
            days = daysFromCivil(1899, 12, 31) + serial;
        } else if (serial == 60) {
            return new int[]{1900, 2, 29};
        } else {
            days = daysFromCivil(1899, 12, 30) + serial;
        }
        return civilFromDays(days);
    }

    private static int fromCivil(int year, int month, int day, boolean date1904) {
        long days = daysFromCivil(year, month, day);
        if (date1904) {
            return (int) (days - daysFromCivil(1904, 1, 1));
        }
        if (year == 1900 && month == 2 && day == 29) {
            return 60;
        }
        long serial = days - daysFromCivil(1899, 12, 30);
        return (int) (serial < 61 ? serial - 1 : serial);
    }

    /** Days since 1970-01-01 of a proleptic Gregorian date. */
    private static long daysFromCivil(int year, int month, int day) {
        long y = month <= 2 ? year - 1 : year;
        long era = Math.floorDiv(y, 400);
        long yoe = y - era * 400;
        long doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    private static int[] civilFromDays(long days) {
        long z = days + 719468;
        long era = Math.floorDiv(z, 146097);
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long y = yoe + era * 400;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        long d = doy - (153 * mp + 2) / 5 + 1;
        long m = mp < 10 ? mp + 3 : mp - 9;
        return new int[]{(int) (m <= 2 ? y + 1 : y), (int) m, (int) d};
    }
}
