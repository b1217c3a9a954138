/*
 * Collects static calculation helpers, along with instance defaults that return null, zero, false
 * or true, or do nothing, until a subclass overrides them. The largest group prices bonds.
 * couponDateBefore and previousCouponFrom find the coupon dates on either side of a date, in a
 * schedule stepped from an anchor date. couponDays, accrued, accruedDays and couponCount measure
 * periods under day-count bases 0 to 4, and bondPrice and amortize discount coupons and redemption
 * with those figures. Other groups handle formula-name quoting, int and long byte order, tolerant
 * double arithmetic, gamma functions, annuities, depreciation and searches of strictly ascending
 * int sequences. Most of the short-named methods at the end only forward to the ones above.
 */
package android.support.v4.media;

import android.graphics.Path;

import app.chart3.Renderer;

import errors.ErrorCodes;

import app.chart2.NameUtil;

import numeric.UlpComparison;

import app.office.util.OfficeMathUtil;

import app.pdf.DoubleList;
import app.pdf.PdfWriter;
import app.pdf.StreamWriter;
import app.util.TextUtil;

import app.shape.AbstractSeparatorScanner;
import app.shape.CharsetCodec;
import app.shape.DateValue;
import app.shape.DoubleConstants;
import app.shape.FormulaParser2;
import app.shape.FormulaPtgUtil;
import app.shape.FormulaToken2;
import app.shape.IntSource;
import app.shape.SheetStateException;
import app.shape.Worksheet2;

import signature.ArgumentPair;
import signature.ArgumentSpec;
import signature.FunctionSignature;

import app.io.ByteStream;

import app.util.StringUtil;

import app.shape.Visitor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * create returns either DalvikSupport or JvmSupport as this type. The static helpers keep no
 * state. Classes of several roles extend this one; each overrides the methods of its own role,
 * and the others keep these empty defaults.
 */
public abstract class g_2 {
    public int getCount() {
        return 0;
    }
    public int x0() {
        return 0;
    }
    /**
     * writeFilter builds its /Filter value from the name returned here.
     */
    public String getName() {
        return null;
    }
    /**
     * cloneStream hands the writer returned here to ByteStream.writeTo; this default gives null.
     */
    public StreamWriter openWriter(ByteStream bstr) {
        return null;
    }
    public int readCount() {
        return 0;
    }
    public Path createPath(float startX, float startY, float endX, float endY) {
        return null;
    }
    /**
     * N forwards here, so N answers false unless a subclass overrides this.
     */
    public boolean isClosed() {
        return false;
    }
    public boolean writeChunk(int cnt, int idx, byte[] fun) {
        return false;
    }
    /**
     * O0 forwards here and gets null unless a subclass overrides this.
     */
    public Object readValue() {
        return null;
    }
    public void setValue(Object value) {
    }
    public void putBytes(int d, int position, byte[] byteArray) {
    }
    public void setFlag(int flags, int i, boolean z) {
    }
    public g_2 withObject(Object object) {
        return null;
    }
    public void setItems(DoubleList[] fArr) {
    }
    public Renderer getFont() {
        return null;
    }
    public void putName(String name) {
    }
    public List lookupList(String filter, List sortFlags) throws SSLPeerUnverifiedException {
        return null;
    }

    public void applyStyle(Visitor visitor) {
    }

    /**
     * supports, acceptsRecord and acceptsSheet accept everything unless a subclass narrows them.
     */
    public boolean supports(int i) {
        return true;
    }

    public boolean acceptsRecord(SheetStateException element) {
        return true;
    }

    /** Whether the pass visits this sheet's formulas (Workbook2.writeData); every sheet by default. */
    public boolean acceptsSheet(Worksheet2 sheet) {
        return true;
    }

    /**
     * isSpecialCase is true exactly when a subclass returns a non-null handler here.
     */
    public FormulaToken2 getDefaultHandler() {
        return null;
    }

    /**
     * True only for instances that are also Worksheet2; the cast to Object lets the instanceof
     * test stand whatever the declared relation between the two types.
     */
    public boolean isWorksheet() {
        return ((Object) this) instanceof Worksheet2;
    }

    public byte[] getPayload() {
        return null;
    }

    /**
     * With basis 1 the result is the actual length of the date's calendar year, 366 or 365, e.g.
     * any date in 2024 gives 366. Other bases go to daysInPeriod with the same date at both ends,
     * which gives 365 for basis 3 and 360 for the rest.
     */
    public static double periodDays(DateValue dayDate, int i) {
        if (i == 1) {
            return isLeapYear(dayDate.get(0)) ? 366.0d : 365.0d;
        }
        return daysInPeriod(dayDate, dayDate, i);
    }

    /**
     * Every 31st is treated as the 30th, each end on its own, before the year, month and day
     * differences go to dayCount30360. Example: Jan 31 to Mar 31 is counted as Jan 30 to Mar 30.
     * Basis 4 in accrued and accruedDays uses this count.
     */
    public static double dayCountFraction(DateValue date, DateValue date2) {
        int z = date2.get(3);
        int z2 = date.get(3);
        if (z2 == 31) {
            z2 = 30;
        }
        if (z == 31) {
            z = 30;
        }
        return dayCount30360(new DateValue(date.get(0), date.get(2), z2), new DateValue(date2.get(0), date2.get(2), z));
    }

    /**
     * Days in the coupon period around settlementDate, for a schedule anchored at couponDate.
     * Bases 0, 2 and 4 give 360 / couponCountPerYear and basis 3 gives 365 / couponCountPerYear,
     * e.g. 180 and 182.5 for two coupons a year. Any basis outside 0 to 4 gives 0. Basis 1 counts
     * actual calendar days, chosen by the month of the previous coupon date.
     */
    public static double couponDays(DateValue settlementDate, DateValue couponDate, int couponCountPerYear, int basis) {
        if (basis != 0) {
            if (basis == 1) {
                if (couponCountPerYear < 0) {
                    int months = 12 / couponCountPerYear;
                    DateValue couponDateBefore = couponDateBefore(settlementDate, couponDate, months);
                    return (int) previousCouponFrom(settlementDate, couponDate, months).minus(couponDateBefore).days();
                } else if (couponCountPerYear == 1) {
                    // Annual coupons. When the previous coupon falls in February or a later month
                    // on day 28 or above, the next year decides; for February itself this holds
                    // only if the day is not 29 and couponDate ends its month. Otherwise the
                    // previous coupon's own year decides. Example: a previous coupon on 2023-03-31
                    // has month 3 and day 31, and 2024 is a leap year, so the result is 366.
                    DateValue couponDateBefore2 = couponDateBefore(settlementDate, couponDate, 1);
                    int z = couponDateBefore2.get(2);
                    boolean leapPeriod = z >= 2 && couponDateBefore2.get(3) >= 28
                            ? couponDateBefore2.get(2) > 2 ? isLeapYear(couponDateBefore2.get(0) + 1)
                            : couponDateBefore2.get(3) != 29 && isLeapYear(couponDateBefore2.get(0) + 1) && isEndOfMonth(couponDate)
                            : isLeapYear(couponDateBefore2.get(0));
                    return leapPeriod ? 366.0d : 365.0d;
                } else if (couponCountPerYear == 2) {
                    // Semiannual coupons: the six months after the previous coupon hold 181 to 184
                    // days, depending on its month and on whether they cross a February 29.
                    // Example: 2024-01-15 to 2024-07-15 is 16 + 29 + 31 + 30 + 31 + 30 + 15 = 182
                    // days, which case 1 returns because 2024 is a leap year.
                    DateValue couponDateBefore3 = couponDateBefore(settlementDate, couponDate, 6);
                    switch (couponDateBefore3.get(2)) {
                        case 1:
                            return isLeapYear(couponDateBefore3.get(0)) ? 182.0d : 181.0d;
                        case 2:
                            return couponDate.get(3) > 28 && couponDateBefore3.get(0) + 1 == couponDate.get(0)
                                    || isLeapYear(couponDateBefore3.get(0)) ? 182.0d : 181.0d;
                        // Example: Mar 15 to Sep 15 is 184 days, while the month-end schedule Mar
                        // 31 to Sep 30 is 183.
                        case 3:
                        case 5:
                        case 7:
                            return isEndOfMonth(couponDate) ? 183.0d : 184.0d;
                        // Starts in April or June always span 183 days, e.g. Apr 10 to Oct 10 is
                        // 20 + 31 + 30 + 31 + 31 + 30 + 10.
                        case 4:
                        case 6:
                            return 183.0d;
                        // Starts in August end in February, so the count depends on whether
                        // couponDate's day fits that February, of 28 days or 29 in a leap year. A
                        // couponDate more than one year later gives 184.
                        case 8:
                            if (couponDateBefore3.get(0) + 1 < couponDate.get(0)) {
                                return 184.0d;
                            }
                            if (isLeapYear(couponDateBefore3.get(0) + 1)) {
                                return couponDate.get(3) < 29 ? 184.0d : 182.0d;
                            }
                            return couponDate.get(3) < 28 ? 184.0d : 181.0d;
                        case 9:
                        case 11:
                            return isLeapYear(couponDateBefore3.get(0) + 1) ? 182.0d : 181.0d;
                        case 10:
                        case 12:
                            if (isLeapYear(couponDateBefore3.get(0) + 1)) {
                                return couponDate.get(3) < 30 ? 183.0d : 182.0d;
                            }
                            return couponDate.get(3) < 30 ? 182.0d : 181.0d;
                        default:
                            return 0.0d;
                    }
                } else {
                    // Any other count, such as 4, uses three-month periods of 89 to 92 days.
                    // Example: a previous coupon on Apr 15 gives 15 + 31 + 30 + 15 = 91, which
                    // case 4 returns.
                    DateValue couponDateBefore4 = couponDateBefore(settlementDate, couponDate, 3);
                    switch (couponDateBefore4.get(2)) {
                        case 1:
                            return isLeapYear(couponDateBefore4.get(0)) ? 91.0d : 90.0d;
                        case 2:
                            if (isLeapYear(couponDateBefore4.get(0))) {
                                if (couponDateBefore4.get(3) >= 29 && isEndOfMonth(couponDate)) {
                                    return 91.0d;
                                }
                                return 90.0d;
                            } else if (couponDateBefore4.get(3) >= 28 && isEndOfMonth(couponDate)) {
                                return 90.0d;
                            } else {
                                return 89.0d;
                            }
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 10:
                            return 92.0d;
                        case 4:
                        case 9:
                            return 91.0d;
                        // Starts in November end in February: from day 29 on, each day past
                        // February's length shortens the period by one. Example: Nov 30 before a
                        // non-leap year gives 92 - (30 - 28) = 90.
                        case 11:
                            if (couponDateBefore4.get(3) < 29) {
                                return 92.0d;
                            }
                            return (double) (92 - (isLeapYear(couponDateBefore4.get(0) + 1) ? couponDateBefore4.get(3) - 29 : couponDateBefore4.get(3) - 28));
                        case 12:
                            return isLeapYear(couponDateBefore4.get(0) + 1) ? 91.0d : 90.0d;
                        default:
                            return 0.0d;
                    }
                }
            }
            // Reached by every basis except 0 and 1; bases 2 and 4 fall through to the 360-day
            // year below.
            if (basis != 2) {
                if (basis == 3) {
                    return 365.0d / ((double) couponCountPerYear);
                }
                if (basis != 4) {
                    return 0.0d;
                }
            }
        }
        return 360.0d / ((double) couponCountPerYear);
    }

    /**
     * Days from the coupon before settlementDate up to settlementDate. Basis 0 counts with
     * dayCountBasis, bases 1 to 3 count actual days and basis 4 uses dayCountFraction; any other
     * basis gives 0. The step of 12 / couponCountPerYear months is an integer division, so 5
     * coupons step 2 months, and a count of 0 throws ArithmeticException for bases 0 to 4.
     */
    public static double accruedDays(DateValue settlementDate, DateValue couponDate, int couponCountPerYear, int basis) {
        if (basis != 0) {
            if (basis != 1 && basis != 2 && basis != 3) {
                if (basis != 4) {
                    return 0.0d;
                }
                return dayCountFraction(couponDateBefore(settlementDate, couponDate, 12 / couponCountPerYear), settlementDate);
            }
            return settlementDate.minus(couponDateBefore(settlementDate, couponDate, 12 / couponCountPerYear)).days();
        }
        return dayCountBasis(couponDateBefore(settlementDate, couponDate, 12 / couponCountPerYear), settlementDate, false);
    }

    /**
     * A start on the 31st becomes the 30th. An end on the 31st becomes the 30th only when z is
     * true or the start day is 30 or 31. Example: Jan 15 to Mar 31 keeps the 31 when z is false,
     * while Jan 30 to Mar 31 uses Mar 30.
     */
    public static double dayCountBasis(DateValue date, DateValue date2, boolean z) {
        DateValue end = date2.get(3) == 31 && (z || date.get(3) >= 30)
                ? new DateValue(date2.get(0), date2.get(2), 30) : date2;
        return dayCount30360(date.get(3) == 31 ? new DateValue(date.get(0), date.get(2), 30) : date, end);
    }

    /**
     * Passes the month difference, 30, the year difference times 360 and the day difference to
     * f_2.a; callers turn days of 31 into 30 first.
     */
    public static double dayCount30360(DateValue date, DateValue date2) {
        double d = date2.get(0) - date.get(0);
        return f_2.a(date2.get(2) - date.get(2), 30.0d, d * 360.0d, date2.get(3) - date.get(3));
    }

    /**
     * Latest coupon date on or before date, in the schedule that steps every months months from
     * the anchor date2. Each coupon keeps date2's day, or takes the month's last day when date2
     * ends its month. date2 is first moved back by whole years to date's year, then by a multiple
     * of months. Example: date 2024-08-10, date2 2025-03-15 and months 6 give 2024-03-15.
     */
    public static DateValue couponDateBefore(DateValue date, DateValue date2, int months) {
        DateValue dateValue;
        int z = date.get(0) - date2.get(0);
        if (z < 0) {
            dateValue = date2.addYears(z);
        } else {
            dateValue = date2;
        }
        int z2 = date.get(2) - dateValue.get(2);
        // Java's % keeps the sign of the dividend, so z2 - z2 % months rounds toward zero;
        // subtracting months - 1 first makes a negative gap round down instead. Example:
        // 2024-02-10 against 2024-09-15 with 6 months gives z2 = -7, then -12, a step back to
        // 2023-09-15.
        if (z2 < months) {
            if (z2 < 0) {
                z2 -= months - 1;
                dateValue = dateValue.addMonths(z2 - z2 % months);
            }
        } else {
            dateValue = dateValue.addMonths(z2 - z2 % months);
        }
        // The step landed in date's own month: the day decides whether that coupon is on or before
        // date, or whether one period must be taken off.
        if (dateValue.get(0) == date.get(0) && dateValue.get(2) == date.get(2)) {
            if (isEndOfMonth(date2)) {
                if (isEndOfMonth(date)) {
                    return date;
                }
                // date2 ends its month but date does not, so this month's coupon lies after date;
                // the previous one is the last day of the month one period earlier.
                DateValue s2 = dateValue.addMonths(-months);
                return new DateValue(s2.get(0), s2.get(2), daysInMonth(s2.get(0), s2.get(2)));
            }
            if (date2.get(3) == date.get(3)) {
                return date;
            }
            if (date2.get(3) < date.get(3)) {
                return new DateValue(dateValue.get(0), dateValue.get(2), date2.get(3));
            }
            dateValue = dateValue.addMonths(-months);
        }
        // Restores the schedule day after a month step. Month-end schedules take each month's last
        // day; others take date2's day capped at the month length, e.g. a day of 31 in April
        // becomes 30.
        if (isEndOfMonth(date2)) {
            return new DateValue(dateValue.get(0), dateValue.get(2), daysInMonth(dateValue.get(0), dateValue.get(2)));
        }
        if (dateValue.get(3) < date2.get(3)) {
            return new DateValue(dateValue.get(0), dateValue.get(2), Math.min(daysInMonth(dateValue.get(0), dateValue.get(2)), date2.get(3)));
        }
        return dateValue;
    }

    /**
     * True when the next day falls in another month, e.g. for 2023-02-28 but not for 2024-02-28.
     */
    public static boolean isEndOfMonth(DateValue date) {
        int z = date.get(2);
        return date.addDays(1.0d).get(2) != z;
    }

    /**
     * Steps date by months, where negative values step back as bondPrice does, and keeps the
     * result on the schedule. A month-end date aims for day 31, so it stays at month end; other
     * dates get their own day back where the target month allows. Example: if 2023-02-28 plus six
     * months yields 2023-08-28, the target 31 fits August, so 2023-08-31 is returned.
     */
    public static DateValue nextCoupon(DateValue date, int months) {
        int i;
        int z = date.get(3);
        if (z < 31 && isEndOfMonth(date)) {
            i = 31;
        } else {
            i = z;
        }
        DateValue s = date.addMonths(months);
        if (s.get(3) >= i) {
            return s;
        }
        int daysInMonth = daysInMonth(s.get(0), s.get(2));
        // A result already on its month's last day cannot move later, so it is kept.
        return daysInMonth <= s.get(3) ? s : new DateValue(s.get(0), s.get(2), Math.min(daysInMonth, i));
    }

    /**
     * Coupon periods from the coupon before dateValue up to dateValue2: the month gap times i /
     * 12. Example: dateValue 2024-08-10, dateValue2 2025-03-15 and i = 2 give a previous coupon of
     * 2024-03-15 and 12 months, so 12 * 2 / 12 = 2. i must not be 0.
     */
    public static double couponCount(DateValue dateValue, DateValue dateValue2, int i) {
        DateValue couponDateBefore = couponDateBefore(dateValue, dateValue2, 12 / i);
        int yearMonths = (dateValue2.get(0) - couponDateBefore.get(0)) * 12;
        return (double) (dateValue2.get(2) - couponDateBefore.get(2) + yearMonths) * i / 12.0d;
    }

    /**
     * Returns the first coupon date strictly after originDate0, in the schedule anchored at
     * couponDate with a step of months; it mirrors couponDateBefore. Example: origin 2024-08-10,
     * couponDate 2025-03-15 and months 6 move the anchor to 2024-03-15, round the five-month gap
     * up to six and give 2024-09-15.
     */
    public static DateValue previousCouponFrom(DateValue originDate0, DateValue couponDate, int months) {
        DateValue dateValue;
        int z = originDate0.get(0) - couponDate.get(0);
        if (z < 0) {
            dateValue = couponDate.addYears(z);
        } else {
            dateValue = couponDate;
        }
        int z2 = originDate0.get(2) - dateValue.get(2);
        // A positive month gap is rounded up to a multiple of months by adding months - 1 first. A
        // backward gap of at least one full period is rounded toward zero, which lands on or after
        // originDate0's month.
        if (z2 > 0) {
            int shift = months - 1 + z2;
            dateValue = dateValue.addMonths(shift - shift % months);
        } else if (z2 <= -months) {
            dateValue = dateValue.addMonths(z2 - z2 % months);
        }
        // Same month as originDate0: that month's coupon counts only if it falls later in the
        // month; otherwise one period is added.
        if (dateValue.get(0) == originDate0.get(0) && dateValue.get(2) == originDate0.get(2)) {
            if (isEndOfMonth(couponDate)) {
                int lastDay = daysInMonth(originDate0.get(0), originDate0.get(2));
                if (originDate0.get(3) < lastDay) {
                    return new DateValue(dateValue.get(0), dateValue.get(2), lastDay);
                }
                DateValue next = dateValue.addMonths(months);
                return new DateValue(next.get(0), next.get(2), daysInMonth(next.get(0), next.get(2)));
            }
            if (couponDate.get(3) > originDate0.get(3)) {
                int lastDay = daysInMonth(originDate0.get(0), originDate0.get(2));
                if (originDate0.get(3) < lastDay) {
                    return new DateValue(dateValue.get(0), dateValue.get(2), Math.min(lastDay, couponDate.get(3)));
                }
            }
            dateValue = dateValue.addMonths(months);
        }
        if (isEndOfMonth(couponDate)) {
            return new DateValue(dateValue.get(0), dateValue.get(2), daysInMonth(dateValue.get(0), dateValue.get(2)));
        }
        if (dateValue.get(3) < couponDate.get(3)) {
            return new DateValue(dateValue.get(0), dateValue.get(2), Math.min(daysInMonth(dateValue.get(0), dateValue.get(2)), couponDate.get(3)));
        }
        return dateValue;
    }

    /**
     * Days from settlementDate to dateValue. Basis 0 uses dayCountBasis without forcing the end
     * day, bases 1 to 3 count actual days, basis 4 uses dayCountFraction, and any other basis
     * gives 0. The result is negative when dateValue comes first, and nonNegativeAccrued clamps
     * that to 0.
     */
    public static double accrued(DateValue settlementDate, DateValue dateValue, int basis) {
        if (basis == 0) {
            return dayCountBasis(settlementDate, dateValue, false);
        }
        if (basis == 1 || basis == 2 || basis == 3) {
            return dateValue.minus(settlementDate).days();
        }
        if (basis == 4) {
            return dayCountFraction(settlementDate, dateValue);
        }
        return 0.0d;
    }

    /**
     * For bases 1 and 3 in a leap year, a February date on day 28 or 29 becomes day 28, e.g.
     * 2024-02-29 becomes 2024-02-28; other dates and bases pass through unchanged.
     */
    public static DateValue clampFebruary(DateValue dateValue, int basis) {
        if ((basis == 1 || basis == 3) && isLeapYear(dateValue.get(0)) && dateValue.get(2) == 2 && dateValue.get(3) >= 28) {
            return new DateValue(dateValue.get(0), dateValue.get(2), 28);
        }
        return dateValue;
    }

    public static double nonNegativeAccrued(DateValue settlementDate, DateValue couponDate, int basis) {
        return Math.max(accrued(settlementDate, couponDate, basis), 0.0d);
    }

    /**
     * Year length for a span: 365 for basis 3 and 360 for any basis other than 1 and 3. Basis 1
     * looks at the actual years from start to end.
     */
    public static double daysInPeriod(DateValue start, DateValue end, int basis) {
        if (basis != 1) {
            if (basis != 3) {
                return 360.0d;
            }
            return 365.0d;
        }
        // a span of more than one year uses the average year length
        if (start.get(0) != end.get(0) && (end.get(0) != start.get(0) + 1
                || start.get(2) <= end.get(2) && (start.get(2) != end.get(2) || start.get(3) < end.get(3)))) {
            // Example: 2023-03-01 to 2024-06-01 covers 2 calendar years, and 2023-01-01 to
            // 2025-01-01 is 731 days, so the result is 365.5.
            double years = end.get(0) - start.get(0) + 1;
            DateValue first = new DateValue(start.get(0), 1, 1);
            return new DateValue(end.get(0) + 1, 1, 1).minus(first).days() / years;
        }
        // Within one year the result is 366 in four cases: start and end share a leap year, end is
        // February 29, a leap start year is entered in January or February, or a leap end year is
        // reached after February. Example: 2023-06-01 to 2024-04-01 ends in April of leap 2024, so
        // 366.
        boolean leap = !((start.get(0) != end.get(0) || !isLeapYear(start.get(0)))
                && (end.get(2) != 2 || end.get(3) != 29)
                && (start.get(0) == end.get(0) && isLeapYear(start.get(0))
                        ? start.get(2) > 2 || end.get(2) <= 2
                        : start.get(0) == end.get(0) || end.get(0) != start.get(0) + 1
                                || (isLeapYear(start.get(0)) ? start.get(2) > 2 : !isLeapYear(end.get(0)) || end.get(2) <= 2)));
        if (leap) {
            return 366.0d;
        }
        return 365.0d;
    }

    /**
     * Whether two signatures hold matching parts in any order. Each part of fsig1 must match,
     * through sameCashFlow, a still unused part of fsig2. Matched entries are set to null in the
     * clone so they cannot match twice, and cloning keeps the signatures' own arrays unchanged.
     * When both lengths are zero, ust[0] throws ArrayIndexOutOfBoundsException.
     */
    public static boolean sameComponents(FunctionSignature fsig1, FunctionSignature fsig2) {
        boolean z;
        boolean z2;
        ArgumentSpec[] ust = fsig1.parts.clone();
        ArgumentSpec[] ustVar = fsig2.parts.clone();
        if (ust.length != ustVar.length) {
            return false;
        }
        boolean z3 = false;
        // When both first parts have a first pair and their types differ, fsig2 is scanned from
        // its end instead of its start; this changes the order in which candidates are claimed.
        if (!(ust[0].first() == null || ustVar[0].first() == null)) {
            z3 = !ust[0].first().type.sameAs(ustVar[0].first().type);
        }
        int i2 = 0;
        while (true) {
            if (i2 == ust.length) {
                z = true;
                break;
            }
            ArgumentSpec argumentSpec = ust[i2];
            if (z3) {
                int length = ustVar.length - 1;
                while (true) {
                    if (length < 0) {
                        z2 = false;
                        break;
                    } else if (ustVar[length] != null && sameCashFlow(argumentSpec, ustVar[length])) {
                        ustVar[length] = null;
                        z2 = true;
                        break;
                    } else {
                        length--;
                    }
                }
            } else {
                int i3 = 0;
                while (true) {
                    if (i3 == ustVar.length) {
                        z2 = false;
                        break;
                    } else if (ustVar[i3] != null && sameCashFlow(argumentSpec, ustVar[i3])) {
                        ustVar[i3] = null;
                        z2 = true;
                        break;
                    } else {
                        i3++;
                    }
                }
            }
            if (!z2) {
                z = false;
                break;
            }
            i2++;
        }
        return z;
    }

    /**
     * Position-by-position comparison. The value lists and the pair arrays must have equal
     * lengths. Each pair slot must hold the same object, two nulls included, or two non-null pairs
     * whose types are sameAs each other and whose values agree after NameUtil.canonical.
     */
    public static boolean sameCashFlow(ArgumentSpec fsdef1, ArgumentSpec fsdef2) {
        if (fsdef1.values.items.length != fsdef2.values.items.length) {
            return false;
        }
        ArgumentPair[] ast = fsdef1.pairs();
        ArgumentPair[] ast2 = fsdef2.pairs();
        if (ast.length != ast2.length) {
            return false;
        }
        for (int i = 0; i != ast.length; i++) {
            if (ast[i] != ast2[i]) {
                if (ast[i] == null || ast2[i] == null || !ast[i].type.sameAs(ast2[i].type)
                        || !NameUtil.canonical(ast[i].value).equals(NameUtil.canonical(ast2[i].value))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Copies tgt by writing it through this object's openWriter into a fresh stream, then wrapping
     * that stream's buffer from 0 to its size. The size is read before sfw.close(), so the copy
     * covers what was written up to that point.
     */
    public ByteStream cloneStream(ByteStream tgt) {
        ByteStream bstr = new ByteStream();
        StreamWriter sfw = openWriter(bstr);
        tgt.writeTo(sfw);
        ByteStream bstr2 = new ByteStream(bstr.buffer(), 0, (int) bstr.size(), true);
        sfw.close();
        return bstr2;
    }

    /**
     * The value is getName prefixed with a slash, e.g. a name Abc gives /Abc.
     */
    public void writeFilter(PdfWriter ap) {
        ap.writeEntry("/Filter", TextUtil.builder("/").append(getName()).toString());
    }

    /**
     * Prices a bond whose first coupon period, from issueDate to firstCouponDate, is irregular,
     * with regular coupons of rate * 100 / frequency each. A first period shorter than a regular
     * one is priced as a short period. Otherwise the first period is split into quasi-coupon
     * periods, walked backwards from firstCouponDate. frequency must not be 0, since 12 /
     * frequency is an integer division.
     */
    public static double bondPrice(DateValue settlementDate, DateValue maturityDate, DateValue issueDate, DateValue firstCouponDate,
            double rate, double yield, double redemption, int frequency, int basis) {
        DateValue startDate = settlementDate;
        DateValue couponDate = firstCouponDate;
        int months = 12 / frequency;
        int backMonths = -months;
        // days is the length of the regular period around settlement, and coupons the number of
        // periods left to maturity; the discount exponents below are counted in these periods.
        double days = couponDays(settlementDate, maturityDate, frequency, basis);
        double coupons = couponCount(settlementDate, maturityDate, frequency);
        double freq = frequency;
        // Days from issue to the first coupon, clamped at 0; comparing them with days tells a
        // short first period from a long one.
        double firstPeriodDays = nonNegativeAccrued(issueDate, firstCouponDate, basis);
        double sum = 0.0d;
        if (firstPeriodDays < days) {
            // short first coupon period
            double daysToFirstCoupon = nonNegativeAccrued(settlementDate, firstCouponDate, basis);
            double daysAccrued = nonNegativeAccrued(issueDate, settlementDate, basis);
            double d = rate == rate ? yield / freq + 1.0d : yield / freq + 1.0d;
            // fraction is the part of a period from settlement to the first coupon. The first
            // coupon is discounted by fraction periods, and coupon k, for k from 2, by k - 1 +
            // fraction.
            double fraction = daysToFirstCoupon / days;
            double discountedRedemption = redemption / Math.pow(d, coupons - 1.0d + fraction);
            // Example: rate 0.06 and frequency 2 give a regular coupon of 3; a 90-day first period
            // against days = 180 pays 90 * 3 / 180 = 1.5 before discounting.
            double coupon = rate * 100.0d / freq;
            double firstCoupon = firstPeriodDays * coupon / days / Math.pow(d, fraction);
            for (int i = 2; i <= coupons; i++) {
                sum = coupon / Math.pow(d, i - 1 + fraction) + sum;
            }
            // Accrued interest from issue to settlement, the share daysAccrued / days of one
            // coupon, is subtracted.
            return discountedRedemption + firstCoupon + sum - daysAccrued / days * (rate / freq) * 100.0d;
        }
        // long first coupon period, split into quasi-coupon periods
        double quasiCoupons = couponCount(issueDate, firstCouponDate, frequency);
        double periodFraction = 0.0d;
        double accruedFraction = 0.0d;
        // Each pass covers one quasi period ending at couponDate, stepping back one period at a
        // time. periodFraction sums the share of each period that lies after issue.
        // accruedFraction sums the share from the later of issue and the period start up to
        // settlement, clamped at 0. Example: quasiCoupons 2 gives one full pass and then a last
        // pass counted from issueDate.
        while (quasiCoupons >= 1.0d) {
            DateValue previous = nextCoupon(couponDate, backMonths);
            double periodDays;
            if (basis == 1) {
                periodDays = nonNegativeAccrued(previous, couponDate, basis);
            } else {
                periodDays = days;
            }
            // Only the earliest quasi period, reached when at most one remains, is partial; it
            // counts days from issueDate.
            double countedDays = quasiCoupons > 1.0d ? periodDays : nonNegativeAccrued(issueDate, couponDate, basis);
            DateValue accrualStart = issueDate.compareTo(previous) > 0 ? issueDate : previous;
            // For a period ending after settlement, accrual stops at settlement, since startDate
            // still equals settlementDate here. couponDate is reset to previous at the end of the
            // pass, so this swap affects only this pass.
            if (settlementDate.compareTo(couponDate) < 0) {
                couponDate = startDate;
            }
            double accruedPeriodDays = nonNegativeAccrued(accrualStart, couponDate, basis);
            periodFraction = countedDays / periodDays + periodFraction;
            accruedFraction = accruedPeriodDays / periodDays + accruedFraction;
            quasiCoupons -= 1.0d;
            couponDate = previous;
        }
        // daysBefore is the days from settlement to the next coupon. Bases 2 and 3 count them
        // directly to the coupon after settlement; the others take a period's length less the days
        // accrued since the coupon before.
        double daysBefore = basis != 2 && basis != 3
                ? days - accrued(couponDateBefore(settlementDate, firstCouponDate, months), settlementDate, basis)
                : nonNegativeAccrued(settlementDate, previousCouponFrom(settlementDate, firstCouponDate, months), basis);
        // With a positive month step, a settlement on or before the first coupon leads to counting
        // the whole periods between them; otherwise none are counted.
        boolean beforeFirstCoupon = months > 0 ? firstCouponDate.compareTo(settlementDate) >= 0 : settlementDate.compareTo(firstCouponDate) >= 0;
        int periodsToFirstCoupon;
        if (!beforeFirstCoupon) {
            periodsToFirstCoupon = 0;
        } else {
            // Starts at -1 so the step that reaches or passes firstCouponDate is not counted.
            // Example: with 6-month steps, a settlement 4 months before gives 0 and one 8 months
            // before gives 1.
            periodsToFirstCoupon = -1;
            while (startDate.compareTo(firstCouponDate) < 0) {
                startDate = nextCoupon(startDate, months);
                periodsToFirstCoupon++;
            }
        }
        double periodsBefore = periodsToFirstCoupon;
        // These are the coupons after the first one, up to maturity. Each is discounted by i +
        // periodsBefore + fraction periods, and the redemption by the exponent plus all of them.
        double remainingCoupons = couponCount(firstCouponDate, maturityDate, frequency);
        double d8 = yield / freq + 1.0d;
        double fraction = daysBefore / days;
        double exponent = fraction + periodsBefore;
        double discountedRedemption = redemption / Math.pow(d8, exponent + remainingCoupons);
        double coupon = rate * 100.0d / freq;
        double firstCoupon = periodFraction * coupon / Math.pow(d8, exponent);
        for (int i = 1; i <= remainingCoupons; i++) {
            sum = coupon / Math.pow(d8, i + periodsBefore + fraction) + sum;
        }
        // The irregular first coupon is paid in proportion to periodFraction, and accrued interest
        // is coupon * accruedFraction.
        return discountedRedemption + firstCoupon + sum - coupon * accruedFraction;
    }

    /**
     * Does nothing in this class; c1 forwards here.
     */
    public void flushState() {
    }

    /**
     * Declining-balance schedule, built recursively: each call books one period's amount and
     * recurses with the next period. Once period passes targetPeriod, the amount carried in is
     * returned, rounded to a whole number half away from zero (12.5 gives 13, -12.5 gives -13).
     * Recursion depth grows with targetPeriod - period.
     */
    public static double decliningDepreciation(double period, double amount, double rate, double bookValue, double life,
            double targetPeriod, double salvage) {
        if (period > targetPeriod) {
            return amount > 0.0d ? Math.floor(amount + 0.5d) : Math.ceil(amount - 0.5d);
        }
        double nextRate = 1.0d;
        double nextPeriod = period + 1.0d;
        // When life - nextPeriod - 2 is within 0.0001 of 0, this period takes half the book value
        // and nextRate stays 1, so the following period writes off everything left. Example: a
        // life of 10 triggers this at nextPeriod 8.
        double remainingPeriods = life - nextPeriod - 2.0d;
        double nextAmount;
        if (Math.abs(remainingPeriods) < 0.0001d) {
            nextAmount = bookValue * 0.5d;
        } else {
            nextAmount = bookValue * rate;
        }
        if (!(Math.abs(remainingPeriods) < 0.0001d)) {
            nextRate = rate;
        }
        // Below salvage the difference bookValue - salvage is negative, so the clamp makes this
        // period's amount 0.
        if (bookValue < salvage) {
            nextAmount = bookValue - salvage;
            if (nextAmount < 0.0d) {
                nextAmount = 0.0d;
            }
        }
        return decliningDepreciation(nextPeriod, nextAmount, nextRate, bookValue - nextAmount, life, targetPeriod, salvage);
    }

    /**
     * Carries amount forward period by period, cutting it to whatever remains, and returns the
     * amount in force once period passes lastPeriod. Example: amount 100, remaining 250 and
     * periods 1 to 3 leave 150, then 50, then cap the amount to 50, so 50 is returned.
     */
    public static double cappedDepreciation(double period, double amount, double remaining, double lastPeriod) {
        if (period > lastPeriod) {
            return amount;
        }
        if (amount > remaining) {
            amount = remaining;
        }
        double left = remaining - amount;
        // A negative remainder is stored as 0. The capped amount is passed on, so later periods
        // never exceed what was left.
        return cappedDepreciation(1.0d + period, amount, !(left < 0.0d) ? left : 0.0d, lastPeriod);
    }

    public static boolean containsSpace(String s) {
        return s.indexOf(' ') > -1;
    }

    /**
     * True when s contains a space or any of the listed punctuation, or when every character is an
     * ASCII digit; i2 counts the digits. An empty string also gives true, since 0 digits equals
     * its length.
     */
    public static boolean isSimpleName(String s) {
        int i = 0;
        int i2 = 0;
        while (i < s.length()) {
            char charAt = s.charAt(i);
            if (charAt == ' ' || charAt == '!' || charAt == '@' || charAt == '\\') {
                return true;
            }
            switch (charAt) {
                case '#':
                case '$':
                case '%':
                case '&':
                case '\'':
                case '(':
                case ')':
                case '+':
                case ',':
                case '-':
                case '<':
                case '=':
                case '>':
                case '{':
                case '|':
                case '}':
                case '~':
                    return true;
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    i2++;
                    break;
                default:
                    break;
            }
            i++;
        }
        return i2 == s.length();
    }

    /**
     * True when needsQuoting flags any character of s, or when checkEncoding reads the whole text
     * as a cell reference.
     */
    public static boolean isValidName(String s, AbstractSeparatorScanner sp) {
        char[] u = s.toCharArray();
        return needsQuoting(u, u.length) || checkEncoding(sp, u);
    }

    /**
     * True when s must be quoted in formula text; empty text gives false. The first-character
     * switch returns early for some prefixes, and otherwise sets start past a leading C, R or RC
     * so the loop below scans the rest.
     */
    public static boolean needsEscape(String s, AbstractSeparatorScanner sp) {
        if (StringUtil.isEmpty(s)) {
            return false;
        }
        char[] u = s.toCharArray();
        int start = 0;
        // names that could be read as numbers, cell references or booleans
        switch (u[0]) {
            case '.':
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                return true;
            case 'C':
            case 'c':
                // A lone C, or a C followed by a digit, returns true at once.
                if (u.length == 1 || u[1] >= '0' && u[1] <= '9') {
                    return true;
                }
                start = 1;
                break;
            case 'R':
            case 'r':
                if (u.length == 1 || u[1] >= '0' && u[1] <= '9') {
                    return true;
                }
                if (u[1] != 'c' && u[1] != 'C') {
                    start = 1;
                    break;
                }
                if (u.length == 2 || u[2] >= '0' && u[2] <= '9') {
                    return true;
                }
                start = 2;
                break;
            case 'F':
            case 'f':
                // ORing a letter with the space bit (0x20) lowers its case, so these comparisons
                // ignore case.
                if (u.length == 5 && (u[1] | ' ') == 97 && (u[2] | ' ') == 108 && (u[3] | ' ') == 115 && (u[4] | ' ') == 101) {
                    return true;
                }
                break;
            case 'T':
            case 't':
                if (u.length == 4 && (u[1] | ' ') == 114 && (u[2] | ' ') == 117 && (u[3] | ' ') == 101) {
                    return true;
                }
                break;
            default:
                break;
        }
        // lastDot holds the start of the current dot-separated part, or -1 once a part breaks the
        // pattern. A dot preceded by a digit, in a part that began with a non-digit past index 1,
        // returns true. Example: 'A1.B2.C' returns true at its second dot, since u[3] is 'B' and 3
        // > 1.
        int lastDot = start;
        for (int i2 = start; i2 < u.length; i2++) {
            char c4 = u[i2];
            if (c4 == '@' || c4 == '\\' || c4 == '^' || c4 == '`' || c4 == '\u00a0' || c4 == '\u2019'
                    || c4 == '\u201d' || c4 == '\u3000' || c4 == '\u3001') {
                return true;
            }
            // Covers the space and every character up to ')' in code order, including both quote
            // marks and '#'.
            if (c4 >= ' ' && c4 <= ')') {
                return true;
            }
            switch (c4) {
                case '+':
                case ',':
                case '-':
                case '/':
                case ';':
                case '<':
                case '=':
                case '>':
                case '{':
                case '|':
                case '}':
                case '~':
                    return true;
                case '.':
                    if (lastDot > -1) {
                        char before = u[i2 - 1];
                        if (before >= '0' && before <= '9') {
                            char marker = u[lastDot];
                            if (marker < '0' || marker > '9') {
                                if (lastDot > 1) {
                                    return true;
                                }
                                lastDot = i2 + 1;
                                break;
                            }
                        }
                        lastDot = -1;
                    }
                    break;
                default:
                    if (c4 > '\uff00') {
                        return true;
                    }
                    break;
            }
        }
        // Text that passed every check above still needs quotes if checkEncoding reads it as a
        // cell reference.
        return checkEncoding(sp, u);
    }

    /**
     * Scans the first cnt characters only, so a cnt above name.length throws
     * ArrayIndexOutOfBoundsException. The result is true on an apostrophe, plus, minus, square
     * bracket, space, exclamation mark or double quote.
     */
    public static boolean needsQuoting(char[] name, int cnt) {
        int i = 0;
        while (i < cnt) {
            char curName = name[i];
            if (curName == '\'' || curName == '+' || curName == '-' || curName == '[' || curName == ']') {
                return true;
            }
            switch (curName) {
                case ' ':
                case '!':
                case '\"':
                    return true;
                default:
                    i++;
            }
        }
        return false;
    }

    /**
     * True when name parses as an A1 reference or, for a FormulaParser2, as an R1C1 reference. A
     * parse counts when none of the mask constant's bits are set in the result. A parser with
     * useShortRefs and a parseMode other than 2 uses the smaller limits, 65536 and 256; every
     * other case uses 1048576 and 16384.
     */
    public static boolean checkEncoding(AbstractSeparatorScanner s, char[] name) {
        long d;
        if (s instanceof FormulaParser2 && ((FormulaParser2) s).useShortRefs && ((FormulaParser2) s).parseMode != 2) {
            d = FormulaPtgUtil.parseA1(name, 0, name.length, 65536, 256);
        } else {
            d = FormulaPtgUtil.parseA1(name, 0, name.length, 1048576, 16384);
        }
        if ((d & 13510798882111488L) == 0) {
            return true;
        }
        return s instanceof FormulaParser2 && (FormulaPtgUtil.parseR1C1((FormulaParser2) s, name, 0, name.length) & 13510798882111488L) == 0;
    }

    /**
     * Big-endian, most significant byte first: 0x01020304 is stored as 01 02 03 04 from ofs, and
     * ofs + 3 must lie inside data.
     */
    public static void writeIntBE(int iv, int ofs, byte[] data) {
        data[ofs] = (byte) (iv >>> 24);
        data[ofs + 1] = (byte) (iv >>> 16);
        data[ofs + 2] = (byte) (iv >>> 8);
        data[ofs + 3] = (byte) iv;
    }

    /**
     * The first byte needs no 0xff mask, because << 24 shifts its sign-extended bits out. The
     * other bytes are masked so a negative byte cannot set higher bits.
     */
    public static int readIntBE(int ofs, byte[] data) {
        return data[ofs] << 24 | (data[ofs + 1] & 0xff) << 16 | (data[ofs + 2] & 0xff) << 8 | data[ofs + 3] & 0xff;
    }

    /**
     * Writes the high int at ofs + 4 and the low int at ofs, each little-endian.
     */
    public static void writeLongLE(int ofs, long val, byte[] data) {
        // Example: 0x0000000100000002L puts 02 00 00 00 at ofs and 01 00 00 00 at ofs + 4.
        writeIntLE((int) (val >>> 32), ofs + 4, data);
        writeIntLE((int) (val & 0xffffffffL), ofs, data);
    }

    /**
     * Both halves are masked to 32 unsigned bits; without the mask on low, a negative low int
     * would fill the upper 32 bits with ones.
     */
    public static long readLongLE(int ofs, byte[] data) {
        int low = readIntLE(ofs, data);
        return (readIntLE(ofs + 4, data) & 0xffffffffL) << 32 | low & 0xffffffffL;
    }

    /**
     * Little-endian mirror of readIntBE; the top byte, at ofs + 3, stays unmasked for the same
     * reason.
     */
    public static int readIntLE(int ofs, byte[] data) {
        return data[ofs] & 0xff | (data[ofs + 1] & 0xff) << 8 | (data[ofs + 2] & 0xff) << 16 | data[ofs + 3] << 24;
    }

    /**
     * 0x01020304 is stored as 04 03 02 01 from ofs.
     */
    public static void writeIntLE(int iv, int ofs, byte[] data) {
        data[ofs] = (byte) iv;
        data[ofs + 1] = (byte) (iv >>> 8);
        data[ofs + 2] = (byte) (iv >>> 16);
        data[ofs + 3] = (byte) (iv >>> 24);
    }

    /**
     * Compares the raw bit patterns of two doubles. Values of different sign, or far apart, are
     * unequal; patterns differing only in the two lowest bits are equal; close cases go to
     * UlpComparison.equal. Zero equals only zero, of either sign, since the MIN_VALUE test admits
     * nothing but ±0. Example: 1.0 and the next double above it differ by 1 in the bits, so the
     * XOR is below 4 and the result is true.
     */
    public static boolean nearlyEqual(double a, double b) {
        if (a == b) {
            return true;
        }
        if (a < Double.MIN_VALUE && a > -Double.MIN_VALUE) {
            return b < Double.MIN_VALUE && b > -Double.MIN_VALUE;
        }
        if (b < Double.MIN_VALUE && b > -Double.MIN_VALUE) {
            return false;
        }
        if (Math.abs(a - b) < Double.MIN_VALUE) {
            return true;
        }
        long aB = Double.doubleToRawLongBits(a);
        long bB = Double.doubleToRawLongBits(b);
        long aB2 = aB ^ bB;
        // A negative XOR means the sign bits differ.
        if (aB2 < 0L) {
            return false;
        }
        if (aB2 >> 52 != 0L) {
            // exponents differ: only neighbours across an exponent boundary can still match
            int eA = (int) (aB >> 52) & 0x7ff;
            int eA1 = (int) (bB >> 52) & 0x7ff;
            if (eA > eA1) {
                // Neighbours must have exponents one apart, the smaller value's mantissa at or
                // above the threshold constant and the larger value's mantissa at most 15.
                if (eA - eA1 > 1 || (bB & 0xfffffffffffffL) < 4503599627370488L || (aB & 0xfffffffffffffL) > 15L) {
                    return false;
                }
            } else if (eA1 - eA > 1 || (aB & 0xfffffffffffffL) < 4503599627370488L || (bB & 0xfffffffffffffL) > 15L) {
                return false;
            }
            return UlpComparison.equal(a, b);
        }
        // From here on the sign and exponent are equal. Differences in the two lowest mantissa
        // bits are accepted outright; differences reaching bit 3 go to UlpComparison.
        if (aB2 < 4L) {
            return true;
        }
        if (aB2 <= 15L) {
            return UlpComparison.equal(a, b);
        }
        // Drops the lowest 4 bits and keeps the next 48 mantissa bits; values more than 2 apart
        // there are unequal.
        long aEB = aB >> 4 & 0xffffffffffffL;
        long bEB = bB >> 4 & 0xffffffffffffL;
        if (aEB < bEB) {
            if (aEB + 2L < bEB) {
                return false;
            }
        } else if (bEB + 2L < aEB) {
            return false;
        }
        return UlpComparison.equal(a, b);
    }

    /**
     * Moves the block os[start .. start + count - 1] by shift places, the elements in between
     * shifting the other way. Example: [A, B, C, D] with start 0, count 1 and shift 2 gives [B, C,
     * A, D]. [A, B, C, D, E] with start 0, count 2 and shift 3 gives [C, D, E, A, B].
     */
    public static void moveElements(Object[] os, int start, int count, int shift) {
        if (count == 1) {
            Object moved = os[start];
            if (shift != 1 && shift != -1) {
                int pos = start;
                int target = start + shift;
                if (shift < 0) {
                    while (pos > target) {
                        os[pos] = os[pos - 1];
                        pos--;
                    }
                    os[target] = moved;
                    return;
                }
                while (pos < target) {
                    os[pos] = os[pos + 1];
                    pos++;
                }
                os[target] = moved;
                return;
            }
            // A shift of one either way is a plain swap with the neighbour.
            int other = shift + start;
            os[start] = os[other];
            os[other] = moved;
            return;
        }
        // swap the block at start with the block that follows it
        int head;
        int tail;
        if (shift < 0) {
            start += shift;
            head = -shift;
            tail = count;
        } else {
            head = count;
            tail = shift;
        }
        // Halves of equal length are swapped pair by pair. Otherwise the shorter half goes to a
        // temporary array and the longer one moves with System.arraycopy, which copies correctly
        // when source and target ranges of the same array overlap.
        if (tail == head) {
            for (int i = head + start - 1; i >= start; i--) {
                Object o = os[i];
                int other = i + tail;
                os[i] = os[other];
                os[other] = o;
            }
        } else if (tail < head) {
            Object[] saved = new Object[tail];
            System.arraycopy(os, start + head, saved, 0, tail);
            System.arraycopy(os, start, os, start + tail, head);
            System.arraycopy(saved, 0, os, start, tail);
        } else {
            Object[] saved = new Object[head];
            System.arraycopy(os, start, saved, 0, head);
            System.arraycopy(os, start + head, os, start, tail);
            System.arraycopy(saved, 0, os, start + tail, head);
        }
    }

    /**
     * Arithmetic mean of d[start .. end - 1]; an empty range gives 0 instead of NaN.
     */
    public static double mean(double[] d, int start, int end) {
        if (end == start) {
            return 0.0d;
        }
        double d2 = 0.0d;
        for (int i = start; i < end; i++) {
            d2 += d[i];
        }
        return d2 / ((double) (end - start));
    }

    /**
     * Sum of squared deviations of the first cnt values from their mean, e.g. 1, 2, 3 give mean 2
     * and 1 + 0 + 1 = 2; cnt 0 gives 0.
     */
    public static double sumSquaredDev(double[] d, int cnt) {
        double mean = mean(d, 0, cnt);
        double d2 = 0.0d;
        for (int i = 0; i < cnt; i++) {
            double d3 = d[i] - mean;
            d2 += d3 * d3;
        }
        return d2;
    }

    /**
     * Gregorian rule: divisible by 4 but not by 100, or divisible by 400, so 1900 is not a leap
     * year and 2000 is.
     */
    public static boolean isLeapYear(double yea) {
        if (yea % 4.0d == 0.0d && yea % 100.0d != 0.0d) {
            return true;
        }
        if (yea % 400.0d == 0.0d) {
            return true;
        }
        return false;
    }

    /**
     * For February, DateValue gives the day before March 1, so leap years yield 29. Any month
     * other than 2, 4, 6, 9 or 11, including values outside 1 to 12, gives 31.
     */
    public static int daysInMonth(int yea, int mon) {
        if (mon == 2) {
            return new DateValue(yea, mon + 1, 1).addDays(-1.0d).get(3);
        }
        if (mon == 4 || mon == 6 || mon == 9 || mon == 11) {
            return 30;
        }
        return 31;
    }

    /**
     * Euclid's algorithm. A zero argument returns the other one, so gcd(0, 0) is 0. Example:
     * gcd(12, 18) takes 18 % 12 = 6, then 12 % 6 = 0, giving 6.
     */
    public static int gcd(int status, int suffix) {
        if (status == 0) {
            return suffix;
        }
        if (suffix == 0) {
            return status;
        }
        if (status >= suffix) {
            int temp = status;
            status = suffix;
            suffix = temp;
        }
        while (status != 0) {
            int temp2 = suffix % status;
            suffix = status;
            status = temp2;
        }
        return suffix;
    }

    // payment per period for the given rate, number of periods, present and future value
    public static double annuityFactor(double rate, double periods, double presentValue, double futureValue, boolean isDue) {
        // A rate within MIN_NORMAL of zero spreads the sum of present and future value evenly,
        // e.g. present value 100 and future value 0 over 4 periods give -25.
        if (rate < Double.MIN_NORMAL && rate > -Double.MIN_NORMAL) {
            return -(futureValue + presentValue) / periods;
        }
        double growth = rate + 1.0d;
        double pow = Math.pow(growth, periods);
        // When (1 + rate)^periods overflows, the payment is the interest on the present value
        // alone, divided once more by 1 + rate for payments due at the start.
        if (Double.isInfinite(pow)) {
            double couponPrice = -presentValue * rate;
            return isDue ? couponPrice / growth : couponPrice;
        }
        // Example: rate 0.1, 2 periods, present value 100, future value 0 and isDue false give pow
        // = 1.21, couponAmount = -121 and factor = 2.1, for a result of about -57.62.
        double couponAmount = -futureValue - presentValue * pow;
        double factor = (pow - 1.0d) / rate;
        if (isDue) {
            return couponAmount / (factor * growth);
        }
        return couponAmount / factor;
    }

    /**
     * Rounds to 15 significant digits for magnitudes of 1 and above, and one digit fewer below 1.
     * The scale is 10^(14 - the integer part of log10 |val|), the cast truncating toward zero.
     * Example: 123.456 has log10 about 2.09, so it is scaled by 10^12, rounded to a long and
     * scaled back. For zero, log10 is negative infinity, which zeroSafeRound avoids.
     */
    public static double roundTo14(double val) {
        double c = Math.pow(10.0d, 14 - (int) Math.log10(Math.abs(val)));
        return ((double) OfficeMathUtil.roundToLong(val * c)) / c;
    }

    public static double zeroSafeRound(double val) {
        return val == 0.0d ? 0.0d : roundTo14(val);
    }

    /**
     * Log of the gamma function for val > 0, from a fixed series. Six coefficients over val + 1 to
     * val + 6 are added to a base term, and the log of the result is combined with (val + 0.5) *
     * log(val + 5.5) - (val + 5.5). reflectedDensity handles zero and negative arguments.
     */
    public static double logGamma(double val) {
        double[] coefficients = {76.18009172947146d, -86.50532032941678d, 24.01409824083091d, -1.231739572450155d, 0.001208650973866179d, -5.395239384953E-6d};
        double val2 = 5.5d + val;
        double val3 = val2 - Math.log(val2) * (0.5d + val);
        double temp = 1.000000000190015d;
        double denominator = val;
        for (int i = 0; i <= 5; i++) {
            double dVal = coefficients[i];
            denominator += 1.0d;
            temp += dVal / denominator;
        }
        return Math.log(temp * 2.5066282746310007d / val) + -val3;
    }

    /**
     * Product 2 * 3 * ... * num as a double. A num of 1 or less gives 1, and from 171 on the
     * product overflows to Infinity.
     */
    public static double factorial(int num) {
        double dS = 1.0d;
        for (int i = 2; i <= num; i++) {
            dS *= (double) i;
        }
        return dS;
    }

    /**
     * Gamma function value: exp(logGamma) for positive temp. Otherwise the reflection Γ(x) = π /
     * (Γ(1 - x) · sin(π(1 - x))) applies, since sin(π(1 - x)) equals sin(πx). Example: temp -0.5
     * gives π / (Γ(1.5) · -1), about -3.545. Zero and negative integers are poles and give NaN.
     */
    public static double reflectedDensity(double temp) {
        if (temp > 0.0d) {
            return Math.exp(logGamma(temp));
        }
        double d = 1.0d - temp;
        double sin = Math.sin(d * Math.PI);
        double tolerance = DoubleConstants.tolerance;
        // the sine vanishes at the poles
        if (Math.abs(sin) < tolerance || sin == 0.0d && Math.abs(0.0d) < tolerance
                || Math.abs(0.0d - sin) < Math.max(Math.abs(0.0d), Math.abs(sin)) * tolerance) {
            return Double.NaN;
        }
        return Math.PI / (Math.exp(logGamma(d)) * sin);
    }

    /**
     * Regularized lower incomplete gamma P(a, x). It uses a power series when x < a + 1; otherwise
     * it uses a continued fraction for the upper part and returns 1 minus it. Negative a or x
     * throws IllegalArgumentException, and x = 0 gives 0. Each loop stops on relative convergence
     * within DoubleConstants.epsilon, or at the latest on pass 999.
     */
    public static double gammaRegularized(double a, double x) {
        double dEpsilon = DoubleConstants.epsilon;
        // dMin keeps the continued fraction's running terms away from zero, where dividing by them
        // would blow up.
        double dMin = Double.MIN_VALUE / dEpsilon;
        if (a < 0.0d || x < 0.0d) {
            throw new IllegalArgumentException("Parameter name: GammaRegularized: " + a + " " + x);
        }
        double dLogGamma = logGamma(a);
        if (x < a + 1.0d) {
            if (x <= 0.0d) {
                return 0.0d;
            }
            double dR = 1.0d / a;
            double d = a;
            double dSum = dR;
            for (int i = 0; i < 1000; i++) {
                d += 1.0d;
                // Each term is the previous one times x / (a + n), so the sum is 1/a + x/(a(a +
                // 1)) + ...
                dR *= x / d;
                dSum += dR;
                if (Math.abs(dR) < Math.abs(dSum) * dEpsilon || i == 999) {
                    double dS = -x;
                    return Math.exp(Math.log(x) * a + dS - dLogGamma) * dSum;
                }
            }
        } else {
            double dB = x + 1.0d - a;
            double dC = 1.0d / dMin;
            double dD = 1.0d / dB;
            double dH = dD;
            for (int i = 1; i <= 1000; i++) {
                // Each pass takes a_n = -i(i - a) and grows b_n by 2; terms that come within dMin
                // of zero are replaced by dMin.
                double dAn = (i - a) * -i;
                dB += 2.0d;
                double dD2 = dD * dAn + dB;
                if (Math.abs(dD2) < dMin) {
                    dD2 = dMin;
                }
                dC = dAn / dC + dB;
                if (Math.abs(dC) < dMin) {
                    dC = dMin;
                }
                dD = 1.0d / dD2;
                double dDelta = dD * dC;
                dH *= dDelta;
                if (Math.abs(dDelta - 1.0d) <= dEpsilon || i == 999) {
                    double dS = -x;
                    return 1.0d - Math.exp(Math.log(x) * a + dS - dLogGamma) * dH;
                }
            }
        }
        throw new IllegalArgumentException("GammaRegularized: ArgumentTooLargeForIterationLimit");
    }

    /**
     * Finds x with P(y2, x) = y, for shape y2 at unit scale, and multiplies it by timeScale. y = 0
     * gives 0, and y = 1 is nudged to 1 - 1e-6 so the search has a finite target.
     */
    public static double inverseGammaCdf(double y, double y2, double timeScale) {
        double x;
        if (y == 1.0d) {
            y -= 1.0E-6d;
        } else if (y == 0.0d) {
            return 0.0d;
        }
        // Starting guesses: for y below 0.05, (y · Γ(y2))^(1/y2) computed through logs; for y
        // above 0.95, a log of 1 - y plus logGamma(y2); in between, the estimate d from three
        // rational-polynomial ranges of y.
        if (y < 0.05d) {
            double logGamma = logGamma(y2);
            x = Math.exp((Math.log(y) + logGamma) / y2);
        } else if (y > 0.95d) {
            x = -OfficeMathUtil.logBase(1.0d - y, Math.E) + logGamma(y2);
        } else {
            double d;
            if (y == 1.0d) {
                d = 100000.0d;
            } else if (y == 0.0d) {
                d = -100000.0d;
            } else {
                double d2 = y - 0.5d;
                if (Math.abs(d2) <= 0.425d) {
                    d = d2 * FormulaFunctions.polynomialRatio(new double[]{3.3871328727963665d, 133.14166789178438d, 1971.5909503065513d, 13731.69376550946d, 45921.95393154987d, 67265.7709270087d, 33430.57558358813d, 2509.0809287301227d}, new double[]{1.0d, 42.31333070160091d, 687.1870074920579d, 5394.196021424751d, 21213.794301586597d, 39307.89580009271d, 28729.085735721943d, 5226.495278852854d}, 0.180625d - d2 * d2);
                } else {
                    double dSqrt = Math.sqrt(-Math.log(y < 0.5d ? y : 1.0d - y));
                    if (dSqrt <= 5.0d) {
                        d = FormulaFunctions.polynomialRatio(new double[]{1.4234371107496835d, 4.630337846156546d, 5.769497221460691d, 3.6478483247632045d, 1.2704582524523684d, 0.2417807251774506d, 0.022723844989269184d, 0.0007745450142783414d}, new double[]{1.0d, 2.053191626637759d, 1.6763848301838038d, 0.6897673349851d, 0.14810397642748008d, 0.015198666563616457d, 0.0005475938084995345d, 1.0507500716444169E-9d}, dSqrt - 1.6d);
                    } else {
                        d = FormulaFunctions.polynomialRatio(new double[]{6.657904643501103d, 5.463784911164114d, 1.7848265399172913d, 0.29656057182850487d, 0.026532189526576124d, 0.0012426609473880784d, 2.7115555687434876E-5d, 2.0103343992922881E-7d}, new double[]{1.0d, 0.599832206555888d, 0.1369298809227358d, 0.014875361290850615d, 7.868691311456133E-4d, 1.8463183175100548E-5d, 1.421511758316446E-7d, 2.0442631033899397E-15d}, dSqrt - 5.0d);
                    }
                    if (y < 0.5d) {
                        d = -d;
                    }
                }
            }
            // The middle guess is y2 + sqrt(y2) · d, that is d standard deviations from the
            // unit-scale mean y2. A d below -sqrt(y2)/2 would give less than y2/2, so y2 is used
            // instead.
            if (d < Math.sqrt(y2) * -0.5d) {
                x = y2;
            } else {
                x = Math.sqrt(y2) * d + y2;
            }
        }
        // Newton refinement with a second-order correction
        int i2 = 0;
        double d3;
        while (true) {
            double cdf;
            // Failures of incompleteGamma, and any x of 0 or below, count as a distribution value
            // of 0.
            if (!(x <= 0.0d)) {
                double scaled = x / 1.0d;
                try {
                    cdf = incompleteGamma(y2, scaled);
                } catch (Exception e) {
                    cdf = 0.0d;
                }
            } else {
                cdf = 0.0d;
            }
            d3 = y - cdf;
            // density is the unit-scale gamma density x^(y2 - 1) e^-x / Γ(y2), which is e^-x for
            // y2 = 1. At x = 0 it is 1 for y2 = 1 and 0 otherwise.
            double density;
            if (!(x < 0.0d)) {
                if (x != 0.0d) {
                    double value;
                    if (y2 == 1.0d) {
                        value = Math.exp(-x / 1.0d);
                    } else {
                        double logGamma = logGamma(y2);
                        double scaled = x / 1.0d;
                        value = Math.exp(Math.log(scaled) * (y2 - 1.0d) - scaled - logGamma);
                    }
                    density = value / 1.0d;
                } else if (y2 == 1.0d) {
                    density = 1.0d;
                } else {
                    density = 0.0d;
                }
            } else {
                density = 0.0d;
            }
            if (d3 == 0.0d) {
                break;
            }
            int next = i2 + 1;
            // At most 65 steps are taken, since the check uses i2 before it is increased.
            if (i2 > 64) {
                break;
            }
            // Dividing by at least 2 · |d3 / x| keeps every step at or below half of x; where the
            // density is larger, the plain Newton step d3 / density is used.
            double d4 = d3 / Math.max(Math.abs(d3 / x) * 2.0d, density);
            double correction = -((y2 - 1.0d) / x - 1.0d) * d4 * d4 / 4.0d;
            // The correction is kept only if it is smaller than half the step; a step that would
            // reach 0 or below halves x instead.
            double d5 = (Math.abs(correction) < Math.abs(d4) * 0.5d ? correction + d4 : d4) + x;
            if (d5 > 0.0d) {
                x = d5;
            } else {
                x /= 2.0d;
            }
            if (!(Math.abs(d4) > x * 1.0E-10d)) {
                break;
            }
            i2 = next;
        }
        // Hitting the step limit with a residual above 1e-10 · y gives NaN.
        if (i2 > 64 && Math.abs(d3) > y * 1.0E-10d) {
            int errorCode = ErrorCodes.current;
            return Double.NaN;
        }
        return timeScale * x;
    }

    /**
     * Regularized lower incomplete gamma P(a, x), without argument checks. differentialValue is
     * x^a e^-x / Γ(a). When x > a + 1 it is multiplied by a continued fraction and the product is
     * subtracted from 1; otherwise it is multiplied by a series.
     */
    public static double incompleteGamma(double a, double x) {
        double differentialValue = Math.exp(Math.log(x) * a - x - logGamma(a));
        double fallback = 0.0d;
        if (x > a + 1.0d) {
            // continued fraction
            double xPrime = x + 2.0d - a;
            double numerator = x + 1.0d;
            double denominator = xPrime * x;
            double previousNumerator = 1.0d;
            double previousDenominator = x;
            boolean converged = false;
            double count = 0.0d;
            double result = numerator / denominator;
            double aMinusOne = 1.0d - a;
            do {
                count += 1.0d;
                aMinusOne += 1.0d;
                double m = aMinusOne * count;
                xPrime += 2.0d;
                double nextNumerator = numerator * xPrime - previousNumerator * m;
                double nextDenominator = denominator * xPrime - previousDenominator * m;
                if (nextDenominator != 0.0d) {
                    double next = nextNumerator / nextDenominator;
                    // converged becomes true only when two successive approximants are equal.
                    // After 10000 passes without that, fallback 0 is used and the result is 1.
                    converged = Math.abs((result - next) / next) <= 0.0d;
                    result = next;
                }
                if (Math.abs(nextNumerator) > Double.POSITIVE_INFINITY) {
                    numerator *= Double.MIN_VALUE;
                    nextNumerator *= Double.MIN_VALUE;
                    denominator *= Double.MIN_VALUE;
                    nextDenominator *= Double.MIN_VALUE;
                }
                previousDenominator = denominator;
                denominator = nextDenominator;
                previousNumerator = numerator;
                numerator = nextNumerator;
            } while (!converged && count < 10000.0d);
            return 1.0d - differentialValue * (converged ? result : fallback);
        }
        // series expansion
        int track = 1;
        double incrementValue = 1.0d / a;
        double result = incrementValue;
        do {
            a += 1.0d;
            incrementValue = incrementValue * x / a;
            result += incrementValue;
            track++;
        } while (incrementValue / result > 0.0d && track <= 10000);
        // The series stops when a term no longer adds a positive share, e.g. once it underflows to
        // 0, or after 10000 terms, in which case fallback 0 makes the result 0.
        return differentialValue * (track <= 10000 ? result : fallback);
    }

    /**
     * Adds two doubles, treating magnitudes below MIN_NORMAL, zero and subnormals alike, as zero.
     * With equal signs or a zero side it returns the plain sum or the other operand. With opposite
     * signs and checkMantissas true, it returns 0 when the sum is only cancellation noise.
     * Example: 0.3 + -(0.1 + 0.2) is -2^-54, 52 binary places below 0.3's exponent, so 0 is
     * returned.
     */
    public static double addSafe(double aVal, double bVal, boolean checkMantissas) {
        double d;
        if (aVal >= Double.MIN_NORMAL) {
            if (bVal >= Double.MIN_NORMAL) {
                return aVal + bVal;
            }
            if (bVal > -Double.MIN_NORMAL) {
                return aVal;
            }
            d = aVal + bVal;
            // Opposite signs: the negative operand is made positive so that both bit patterns
            // below hold plain exponents.
            bVal = -bVal;
        } else {
            if (aVal > -Double.MIN_NORMAL) {
                if (bVal < Double.MIN_NORMAL && bVal > -Double.MIN_NORMAL) {
                    return 0.0d;
                }
                return bVal;
            }
            if (!(bVal >= Double.MIN_NORMAL)) {
                if (bVal > -Double.MIN_NORMAL) {
                    return aVal;
                }
                return aVal + bVal;
            }
            d = aVal + bVal;
            aVal = -aVal;
        }
        if (!checkMantissas) {
            return d;
        }
        // opposite signs: a result that is only rounding noise becomes zero
        long aBits = Double.doubleToRawLongBits(aVal);
        long bBits = Double.doubleToRawLongBits(bVal);
        int aInt = (int) (aBits >> 52);
        int bInt = (int) (bBits >> 52);
        // Exponents more than one apart, or one apart without the boundary mantissa pattern,
        // return the sum unchanged.
        if (aInt > bInt) {
            if (aInt - bInt > 1 || (bBits & 0xfffffffffffffL) < 4503599627370488L || (aBits & 0xfffffffffffffL) > 15L) {
                return d;
            }
        } else if (aInt < bInt) {
            if (bInt - aInt > 1 || (aBits & 0xfffffffffffffL) < 4503599627370488L || (bBits & 0xfffffffffffffL) > 15L) {
                return d;
            }
            // When b has the larger exponent its bits stand in for a's, so aInt and aBits describe
            // the larger operand below.
            aInt++;
            aBits = bBits;
        }
        // lostBits is how many binary places the sum fell below the larger operand's exponent; d
        // may be negative, so its exponent is masked. More than 49 places, or exactly 49 with the
        // larger mantissa under the threshold constant, returns 0.
        int lostBits = aInt - ((int) (Double.doubleToRawLongBits(d) >> 52) & 0x7ff);
        if (lostBits <= 49 && (lostBits != 49 || (aBits & 0xfffffffffffffL) >= 3096224743817215L)) {
            return d;
        }
        return 0.0d;
    }

    /**
     * New Hashtable with the same key and value objects as src; the objects themselves are not
     * copied, so changes to them show in both tables.
     */
    public static Hashtable copyTable(Hashtable src) {
        Hashtable dest = new Hashtable();
        Enumeration e = src.keys();
        while (e.hasMoreElements()) {
            Object k = e.nextElement();
            dest.put(k, src.get(k));
        }
        return dest;
    }

    /**
     * Discounted value of the remaining coupons and the redemption between dateValue and
     * recentCouponDate, less accrued interest. intDays is used as the number of coupons per year
     * and intCouponBasis as the day-count basis. d counts the days to the next coupon, d2 is one
     * coupon of 100 * rate / intDays, and d3 the interest accrued since the previous coupon.
     */
    public static double amortize(DateValue dateValue, DateValue recentCouponDate, double rate, double yield, double redemption, int intDays, int intCouponBasis) {
        double coupons = couponCount(dateValue, recentCouponDate, intDays);
        double accruedDays = accrued(couponDateBefore(dateValue, recentCouponDate, 12 / intDays), dateValue, intCouponBasis);
        double days = couponDays(dateValue, recentCouponDate, intDays, intCouponBasis);
        double d = days - accruedDays;
        double intValue = intDays;
        double d2 = 100.0d * rate / intValue;
        double d3 = accruedDays * d2 / days;
        // A single remaining period discounts redemption plus the last coupon with simple interest
        // over d / days of a period. Example: coupon 3, redemption 100, yield 0.05, two coupons a
        // year and half a period left give 103 / (1 + 0.5 · 0.025) - d3, about 101.73 - d3.
        if (coupons == 1.0d) {
            return (redemption + d2) / (d / days * yield / intValue + 1.0d) - d3;
        }
        double dK = yield / intValue + 1.0d;
        double dL = d / days;
        // With more periods everything is compounded: redemption over coupons - 1 + d / days
        // periods, and coupon k over k - 1 + d / days.
        double d4 = redemption / Math.pow(dK, coupons - 1.0d + dL);
        double sum = 0.0d;
        for (int counter = 1; counter <= coupons; counter++) {
            sum += d2 / Math.pow(dK, counter - 1 + dL);
        }
        return d4 + sum - d3;
    }

    /**
     * Total interest for periods startPeriod to endPeriod, returned negated, on a loan of
     * presentValue repaid by the constant payment from annuityFactor. The balance is stepped
     * period by period: interest is balance · rate, and the balance grows by interest plus the
     * negative payment. Example: rate 0.1, 2 periods, 100 and isDue false give payment -57.62,
     * interest 10 and then 5.24 on 52.38, so periods 1 to 2 give -15.24.
     */
    public static double sumSeries(double rate, double periods, double presentValue, int startPeriod, int endPeriod, boolean isDue) {
        double payment = annuityFactor(rate, periods, presentValue, 0.0d, isDue);
        double total = 0.0d;
        int period;
        // With payments due at the start, the first payment comes before any interest, so period 1
        // adds none and the loop starts at 2.
        if (isDue) {
            presentValue += payment;
            period = 2;
        } else {
            period = 1;
        }
        for (; period <= endPeriod; period++) {
            double interest = presentValue * rate;
            presentValue += payment + interest;
            if (startPeriod <= period) {
                total += interest;
            }
        }
        return -total;
    }

    /**
     * Prefixes the encoded name with a flag byte. Bit 1 is set when OfficeMathUtil.toCompactBytes
     * returns a length other than name.length() and the CharsetCodec.unicode encoding is used
     * instead. Bit 8 stands for flags, and bit 16 for a name containing the character with code
     * 91. decodeString reads bit 1 to choose its decoder.
     */
    public static byte[] encodeString(String name, boolean flags) {
        byte[] data = OfficeMathUtil.toCompactBytes(name);
        byte mask;
        if (data.length != name.length()) {
            data = CharsetCodec.unicode().encode(name);
            mask = 1;
        } else {
            mask = 0;
        }
        if (flags) {
            mask |= 8;
        }
        byte mask2 = name.indexOf(91) > -1 ? (byte) (mask | 16) : mask;
        byte[] data2 = new byte[(data.length + 1)];
        System.arraycopy(data, 0, data2, 1, data.length);
        data2[0] = mask2;
        return data2;
    }

    /**
     * Reverses encodeString: bit 1 of the first byte picks the CharsetCodec.unicode decoder,
     * otherwise the compact reader. The text starts at index 1 and spans data.length - 1 bytes.
     */
    public static String decodeString(byte[] data) {
        try {
            if ((data[0] & 0xff & 1) != 0) {
                return CharsetCodec.unicode().decode(1, data.length - 1, data);
            }
            return OfficeMathUtil.readCompactString(1, data.length - 1, data);
        } catch (Exception e) {
            // Any failure, including an empty array with no flag byte, becomes SheetStateException
            // code 5.
            throw new SheetStateException(5, "Invalid formula");
        }
    }

    /**
     * Returns a FormulaParser2 whose useAbsolute and treatEmptyAsNull match bits 4 and 8 of
     * tArray[0]. If both already match, sourceCopy itself is returned and bit 2 is not applied.
     * Otherwise a new parser is built with format 5 for legacyFormat and 6 otherwise, copyFrom and
     * copyOptions are called with sourceCopy, and flagged comes from bit 2. An empty tArray throws
     * ArrayIndexOutOfBoundsException.
     */
    public static FormulaParser2 withFlags(byte[] tArray, FormulaParser2 sourceCopy) {
        boolean useAbsolute = (tArray[0] & 255 & 4) != 0;
        boolean treatEmptyAsNull = (tArray[0] & 255 & 8) != 0;
        if (sourceCopy.useAbsolute != useAbsolute || treatEmptyAsNull != sourceCopy.treatEmptyAsNull) {
            FormulaParser2 result = new FormulaParser2(sourceCopy.source, treatEmptyAsNull, useAbsolute, sourceCopy.legacyFormat ? 5 : 6);
            result.copyFrom(sourceCopy);
            result.flagged = (tArray[0] & 255 & 2) != 0;
            result.copyOptions(sourceCopy);
            return result;
        }
        return sourceCopy;
    }

    /**
     * base^exponent: negative exponents take the reciprocal of the positive power, non-integer
     * exponents and those beyond int range use Math.pow, and whole exponents use binary
     * exponentiation. A base of 0 gives 0 even for exponent 0, and Infinity for negative
     * exponents. Example: 3^5, with 5 = 101 in binary, gives result 3, base 9, base 81, then
     * result 243.
     */
    public static double raise(double base, double exponent) {
        double result = 0.0d;
        if (exponent < 0.0d) {
            return 1.0d / raise(base, -exponent);
        }
        int i = (int) exponent;
        if (exponent != i) {
            return Math.pow(base, exponent);
        }
        if (base != 0.0d) {
            result = 1.0d;
            while (i != 0) {
                int bit = i % 2;
                i /= 2;
                if (bit != 0) {
                    result *= base;
                }
                base *= base;
            }
        }
        return result;
    }

    /**
     * Same computation as raise; T0 forwards here.
     */
    public static double power(double base, double exponent) {
        double result = 0.0d;
        if (exponent < 0.0d) {
            return 1.0d / power(base, -exponent);
        }
        int i = (int) exponent;
        if (exponent != i) {
            return Math.pow(base, exponent);
        }
        if (base != 0.0d) {
            result = 1.0d;
            while (i != 0) {
                int bit = i % 2;
                i /= 2;
                if (bit != 0) {
                    result *= base;
                }
                base *= base;
            }
        }
        return result;
    }

    /**
     * Searches a strictly ascending int sequence from hint, which is first clamped to the valid
     * range. Consecutive elements differ by at least 1, so value can lie at most |value - current|
     * positions from hint, which bounds the range passed to findIndexInRange. An empty source
     * gives -1. Example: [10, 20, 30, 40] with value 30 and hint 0 has current 10, so indices 1 to
     * min(3, 20) are searched.
     */
    public static int findIndex(IntSource source, int value, int hint) {
        int last = source.size() - 1;
        if (last < 0) {
            return -1;
        }
        if (hint < 0) {
            hint = 0;
        } else if (hint > last) {
            hint = last;
        }
        int current = source.get(hint);
        if (value == current) {
            return hint;
        }
        if (value < current) {
            if (hint == 0) {
                return -1;
            }
            int lower = Math.max(0, hint + value - current);
            hint--;
            return findIndexInRange(source, value, lower, hint);
        }
        if (hint == last) {
            // value lies beyond the last element, so the insertion point last + 1 is encoded as
            // -(last + 1) - 1.
            return -last - 2;
        }
        return findIndexInRange(source, value, hint + 1, Math.min(last, hint + value - current));
    }

    // searches a sorted source, narrowing the range by the value distance; misses return -(insertion point) - 1
    public static int findIndexInRange(IntSource source, int value, int from, int to) {
        // from must be a valid index. value is compared with source[from] first, so a value below
        // the range returns the range's start as insertion point.
        int first = source.get(from);
        if (value == first) {
            return from;
        }
        if (value < first) {
            return -from - 1;
        }
        if (from == to) {
            return -to - 2;
        }
        // upper is the farthest index value could occupy, and a value above source[upper] belongs
        // right after it. Example: from 1, first 20 and value 30 give upper = min(to, 11).
        int upper = Math.min(to, from + value - first);
        int upperValue = source.get(upper);
        if (value == upperValue) {
            return upper;
        }
        if (value > upperValue) {
            return -upper - 2;
        }
        // Likewise value lies at least upperValue - value positions below upper, which raises
        // lower.
        int lower = Math.max(from + 1, upper + value - upperValue);
        if (--upper < lower) {
            return -lower - 1;
        }
        if (upper == lower) {
            int only = source.get(upper);
            if (value < only) {
                return -upper - 1;
            }
            if (value == only) {
                return upper;
            }
            return -upper - 2;
        }
        // Binary search on [lower, upper] that also tightens each side by the value distance after
        // every probe, keeping both ends within the positions value could occupy.
        while (true) {
            int mid = lower + upper >> 1;
            int midValue = source.get(mid);
            if (mid == lower) {
                if (value == midValue) {
                    return lower;
                }
                if (value < midValue) {
                    return -lower - 1;
                }
                if (lower < upper) {
                    int upperItem = source.get(upper);
                    if (value == upperItem) {
                        return upper;
                    }
                    if (value < upperItem) {
                        return -upper - 1;
                    }
                }
                return -upper - 2;
            }
            if (value < midValue) {
                upper = mid - 1;
                if (upper == lower) {
                    int lowerItem = source.get(lower);
                    if (value == lowerItem) {
                        return lower;
                    }
                    if (value < lowerItem) {
                        return -lower - 1;
                    }
                    return -mid - 1;
                }
                lower = Math.max(lower, mid + value - midValue);
                continue;
            }
            // value is not below midValue at this point, so this is a match.
            if (value <= midValue) {
                return mid;
            }
            lower = mid + 1;
            if (upper == lower) {
                int lowerItem = source.get(lower);
                if (value == lowerItem) {
                    return lower;
                }
                if (value > lowerItem) {
                    return -upper - 2;
                }
                return -lower - 1;
            }
            upper = Math.min(upper, mid + value - midValue);
        }
    }

    /**
     * Finds key among the strictly ascending elements of source, starting from hint (-1 for
     * none): its index, or -(insertion point + 1) (see findIndex).
     */
    public static int o(IntSource source, int key, int hint) {
        // Only forwards to findIndex; a hint of -1 is clamped to 0 there.
        return findIndex(source, key, hint);
    }

    /** Whether a sheet or name text must be quoted in formula text (see needsEscape). */
    public static boolean Q0(String s, AbstractSeparatorScanner sp) {
        return needsEscape(s, sp);
    }

    /** Whether a sheet name inside a nested reference must be quoted (see isSimpleName). */
    public static boolean T(String s) {
        return isSimpleName(s);
    }

    /** Whether a sheet name must be quoted in formula text (see isValidName). */
    public static boolean U(String s, AbstractSeparatorScanner sp) {
        return isValidName(s, sp);
    }

    /** base raised to exponent (see power). */
    public static double T0(double base, double exponent) {
        return power(base, exponent);
    }

    /**
     * Moves the block of length slots after a[start + count - 1] to start, shifting
     * a[start..start + count - 1] up behind it (RankedInserter's insert of merged rows).
     */
    public static void M(Object[] a, int start, int count, int length) {
        // The block is saved first because the second copy overwrites its slots; System.arraycopy
        // within one array handles the overlapping move. Example: [A, B, C, D] with start 0, count
        // 2 and length 2 gives [C, D, A, B].
        Object[] block = new Object[length];
        System.arraycopy(a, start + count, block, 0, length);
        System.arraycopy(a, start, a, start + length, count);
        System.arraycopy(block, 0, a, start, length);
    }

    /** Tolerant equality of two doubles: nearlyEqual under the name the criteria code uses. */
    public static boolean Q(double a, double b) {
        return nearlyEqual(a, b);
    }

    /** A cursor's step to its next entry (the name ReaderIterator and the sheet scans call; SeekableCursor's isClosed). */
    public boolean N() {
        // Returns isClosed, which is false in this class unless a subclass overrides it.
        return isClosed();
    }

    /** The entry the cursor stands on (readValue). */
    public Object O0() {
        // Returns readValue, which is null in this class unless a subclass overrides it.
        return readValue();
    }

    /** Whether a book path must stay quoted in formula text (see needsQuoting). */
    public static boolean d0(char[] name, int cnt) {
        return needsQuoting(name, cnt);
    }

    /** A cursor's rewind to its first entry (flushState) under the name the sheet scans call. */
    public void c1() {
        flushState();
    }

    /** Whether a name must be quoted in a reference (CoordinateChecker.needsQuotes), under the name the pivot labels call. */
    public static boolean e1(String name) {
        return app.shape.CoordinateChecker.needsQuotes(name);
    }

    /**
     * Whether the formula writer works through a parse context (getDefaultHandler) that is to be
     * told whose formula it writes (ExternalReference.writeBytes sets its value).
     */
    public boolean isSpecialCase() {
        return getDefaultHandler() != null;
    }
}
