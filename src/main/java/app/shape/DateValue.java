/*
 * Stores a date and time as one long and converts it to and from calendar fields, Unix
 * milliseconds, serial day numbers and Date. Constructors check the tick range and, for calendar
 * input, the year, month and day, so every instance holds ticks from 0 to MAX_TICKS. Arithmetic
 * returns new instances through the same checks and keeps the kind. Calendar parts are worked out
 * on each call from the tick count through LocalDate. Comparison, equality and hashing use only
 * the ticks, so values of different kinds with the same ticks are equal.
 */
package app.shape;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A date and time: ticks of 100 ns since 0001-01-01 00:00 (proleptic Gregorian) in the low 62 bits of
 * {@code bits}, the kind (0 unspecified, 1 UTC, 2 local) in the top two. Parts for get(int): 0 year,
 * 1 day of the year, 2 month, 3 day of the month.
 */
public final class DateValue implements Comparable<DateValue> {
    public static final long TICKS_PER_MILLISECOND = 10000L;
    public static final long TICKS_PER_SECOND = TICKS_PER_MILLISECOND * 1000;
    public static final long TICKS_PER_DAY = TICKS_PER_SECOND * 86400;
    /**
     * Clears the two kind bits, leaving the 62-bit tick count.
     */
    private static final long TICKS_MASK = 0x3fffffffffffffffL;
    private static final long KIND_SHIFT = 62;
    /** Ticks at 1970-01-01. */
    private static final long UNIX_EPOCH_TICKS = 621355968000000000L;
    /** Ticks at 1899-12-30, day 0 of the serial date numbers. */
    private static final long SERIAL_EPOCH_TICKS = 599264352000000000L;
    /**
     * One tick before 10000-01-01 (3652059 days times TICKS_PER_DAY, minus one), so the last tick
     * of 9999-12-31.
     */
    private static final long MAX_TICKS = 3155378975999999999L;

    /**
     * Zero ticks with kind 0 is midnight of 0001-01-01; the next four constants are this same
     * instance.
     */
    public static final DateValue MIN_VALUE = new DateValue(0L, 0L);
    public static final DateValue MAX_VALUE = new DateValue(MAX_TICKS, 0L);
    public static final DateValue ORIGIN = MIN_VALUE;
    public static final DateValue EMPTY = MIN_VALUE;
    public static final DateValue DEFAULT = MIN_VALUE;

    public long bits;

    public DateValue() {
        this.bits = 0L;
    }

    public DateValue(long ticks) {
        this(ticks, 0L);
    }

    public DateValue(long ticks, long kind) {
        // Any result out of range, including one from add or addMonths, throws here.
        if (ticks < 0 || ticks > MAX_TICKS) {
            throw new IllegalArgumentException("Ticks must be between DateTime.MinValue.Ticks and DateTime.MaxValue.Ticks.");
        }
        // The kind is shifted into bits 62 and 63.
        this.bits = ticks | kind << KIND_SHIFT;
    }

    public DateValue(int year, int month, int day) {
        this(dateToTicks(year, month, day), 0L);
    }

    public DateValue(int year, int month, int day, int hour, int minute, int second) {
        this(dateToTicks(year, month, day) + timeToTicks(hour, minute, second), 0L);
    }

    public DateValue(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        this(dateToTicks(year, month, day) + timeToTicks(hour, minute, second) + millisecond * TICKS_PER_MILLISECOND, 0L);
    }

    public static DateValue now() {
        long millis = System.currentTimeMillis();
        // The default zone's offset at this instant, daylight saving included, is added first, so
        // the ticks read as local clock time and the kind is 2.
        return new DateValue(fromMillis(millis + TimeZone.getDefault().getOffset(millis)), 2L);
    }

    public static DateValue defaultValue() {
        return MIN_VALUE;
    }

    public static DateValue createDefault() {
        return MIN_VALUE;
    }

    /** Ticks for milliseconds since 1970-01-01. */
    public static long fromMillis(long millis) {
        return UNIX_EPOCH_TICKS + millis * TICKS_PER_MILLISECOND;
    }

    /** A part of the date held by the ticks (see the class comment). */
    public static int computeField(int part, long ticks) {
        // Whole days are counted forward from 0001-01-01; any part number other than 0, 1 or 2
        // gives the day of the month.
        LocalDate date = LocalDate.of(1, 1, 1).plusDays((ticks & TICKS_MASK) / TICKS_PER_DAY);
        switch (part) {
            case 0:
                return date.getYear();
            case 1:
                return date.getDayOfYear();
            case 2:
                return date.getMonthValue();
            default:
                return date.getDayOfMonth();
        }
    }

    private static long dateToTicks(int year, int month, int day) {
        // The month checks come before LocalDate.of(year, month, 1) in the short-circuit chain, so
        // a bad month reaches the IllegalArgumentException rather than a DateTimeException.
        if (year < 1 || year > 9999 || month < 1 || month > 12 || day < 1 || day > LocalDate.of(year, month, 1).lengthOfMonth()) {
            throw new IllegalArgumentException("Year, Month, and Day parameters describe an un-representable DateTime.");
        }
        return (LocalDate.of(year, month, day).toEpochDay() - LocalDate.of(1, 1, 1).toEpochDay()) * TICKS_PER_DAY;
    }

    private static long timeToTicks(int hour, int minute, int second) {
        // Hours, minutes and seconds are not range-checked, so hour 25 carries into the next day.
        return ((long) hour * 3600 + (long) minute * 60 + second) * TICKS_PER_SECOND;
    }

    public long ticks() {
        return bits & TICKS_MASK;
    }

    public long getSerial() {
        return ticks();
    }

    public int kind() {
        // The unsigned shift gives 0 to 3 even when bit 63 makes bits negative.
        return (int) (bits >>> KIND_SHIFT);
    }

    public int get(int part) {
        return computeField(part, ticks());
    }

    public int part(int part) {
        return get(part);
    }

    public int getField(int part) {
        return get(part);
    }

    public int valueAt(int part) {
        return get(part);
    }

    public int yearAt(int part) {
        return get(part);
    }

    public int getHour() {
        return (int) (ticks() / (TICKS_PER_SECOND * 3600) % 24);
    }

    public int getMinute() {
        return (int) (ticks() / (TICKS_PER_SECOND * 60) % 60);
    }

    public int getSecond() {
        return (int) (ticks() / TICKS_PER_SECOND % 60);
    }

    public int getMillisecond() {
        return (int) (ticks() / TICKS_PER_MILLISECOND % 1000);
    }

    public int getPrecision() {
        return getMillisecond();
    }

    public int hour() {
        return getHour();
    }

    public int getHours() {
        return getHour();
    }

    public int hourOfDay() {
        return getHour();
    }

    public int minute() {
        return getMinute();
    }

    public int getMinutes() {
        return getMinute();
    }

    public int second() {
        return getSecond();
    }

    /** 0 Sunday ... 6 Saturday. */
    public int dayOfWeek() {
        // 0001-01-01 was a Monday, so day 0 plus 1 gives 1.
        return (int) ((ticks() / TICKS_PER_DAY + 1) % 7);
    }

    /** The week of the year, weeks starting on Sunday, the first week holding 1 January. */
    public int weekOfYear() {
        int dayOfYear = get(1);
        // This is the weekday of 1 January. If that is a Wednesday (3), then 5 January, which is
        // day 5 and a Sunday, gives (4 + 3) / 7 + 1 = 2.
        int firstDayOfWeek = (dayOfWeek() - (dayOfYear - 1) % 7 + 7) % 7;
        return (dayOfYear - 1 + firstDayOfWeek) / 7 + 1;
    }

    /** Adds value × scale milliseconds, rounded to the nearest millisecond. */
    public DateValue add(double value, int scale) {
        // Rounds half away from zero, so 1.5 ms becomes 2 and -1.5 ms becomes -2.
        long millis = (long) (value * scale + (value >= 0 ? 0.5 : -0.5));
        return new DateValue(ticks() + millis * TICKS_PER_MILLISECOND, kind());
    }

    public DateValue adjust(double value, int scale) {
        return add(value, scale);
    }

    public DateValue addScaled(double value, int scale) {
        return add(value, scale);
    }

    public DateValue addDays(double days) {
        return add(days, 86400000);
    }

    /** Moves by whole months, keeping the day unless the month is shorter. */
    public DateValue addMonths(int months) {
        int year = get(0);
        // The month is zero-based so that floorDiv and floorMod handle negatives: March minus 5
        // months gives -3, the year minus one, and month 10.
        int month = get(2) - 1 + months;
        year += Math.floorDiv(month, 12);
        month = Math.floorMod(month, 12) + 1;
        // 31 January plus one month clamps to 28 or 29 February; the time of day is carried over
        // from the old ticks.
        int day = Math.min(get(3), LocalDate.of(year, month, 1).lengthOfMonth());
        return new DateValue(dateToTicks(year, month, day) + ticks() % TICKS_PER_DAY, kind());
    }

    public DateValue addYears(int years) {
        return addMonths(years * 12);
    }

    public Span minus(DateValue other) {
        return new Span(ticks() - other.ticks());
    }

    /** The serial date number: days since 1899-12-30, the time of day as the fraction. */
    public double toDouble() {
        long value = ticks();
        // Zero ticks map to 0.0 rather than to a day far before the serial epoch.
        if (value == 0) {
            return 0.0;
        }
        long millis = (value - SERIAL_EPOCH_TICKS) / TICKS_PER_MILLISECOND;
        if (millis < 0) {
            // Before the epoch the fraction is mirrored, so the whole part is the day and the
            // fraction the time. For example, 18:00 on 1899-12-29 is -21600000 ms, which becomes
            // -151200000 ms, or -1.75.
            long fraction = millis % 86400000L;
            if (fraction != 0) {
                millis -= (86400000L + fraction) * 2;
            }
        }
        return (double) millis / 86400000L;
    }

    /** A Date showing the same calendar fields in the device's time zone. */
    public Date toDate() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time set by getInstance, so no field keeps a stale value.
        c.clear();
        c.set(get(0), get(2) - 1, get(3), getHour(), getMinute(), getSecond());
        c.set(Calendar.MILLISECOND, getMillisecond());
        return c.getTime();
    }

    @Override
    public int compareTo(DateValue other) {
        // The kind is ignored here, as in equals and hashCode.
        return Long.compare(ticks(), other.ticks());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DateValue && ((DateValue) other).ticks() == ticks();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(ticks());
    }

    @Override
    public String toString() {
        // The root locale keeps the digits ASCII whatever the device locale is.
        return String.format(java.util.Locale.ROOT, "%04d-%02d-%02d %02d:%02d:%02d", get(0), get(2), get(3), getHour(),
                getMinute(), getSecond());
    }

    /** A length of time in ticks. */
    public static final class Span {
        public final long ticks;

        public Span(long ticks) {
            this.ticks = ticks;
        }

        /** The whole length in days, with the fraction. */
        public double days() {
            // Signed: a Span from minus is negative when the other date is later.
            return (double) ticks / TICKS_PER_DAY;
        }
    }

    // The pivot cache's names: the millisecond part, a shift by milliseconds, the ticks.
    public int getOffset() {
        return getMillisecond();
    }

    public DateValue withOffset(double value, int scale) {
        return add(value, scale);
    }

    public long getTicks() {
        return ticks();
    }
}
