/*
 * Evaluates worksheet functions by function number through a handful of public entry points, one
 * per argument shape. Each entry point first reads its arguments with the shared readers (absent,
 * readNumbers, readText, readBoolean), which resolve every argument against the Traversal and hand
 * back the first error as the function's result. It then switches on the number to a private
 * helper that computes on plain doubles, strings or DateValues. Floating-point results pass
 * through number(), so NaN or infinity becomes #NUM!, and a number an entry point does not know
 * gives #NAME?. The class keeps no state: the Traversal supplies the current cell, date conversion
 * and the workbook.
 */
package app.shape;

import android.support.v4.media.FormulaFunctions;
import android.support.v4.media.g_2;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Worksheet functions that FunctionCall.resolve hands on by function number: text, number-base,
 * financial, depreciation and security functions. Each reads its arguments as values (an error
 * argument is the result), works on plain numbers, text and dates, and gives a value.
 */
public final class ValueFunctions {
    private ValueFunctions() {
    }

    // ---- reading arguments ----

    private static boolean absent(Selectable[] args, int index) {
        // An argument counts as absent when the array is too short, the slot is null or the value
        // reports isMissing. So an optional argument may be left off the end, or be present but
        // missing.
        return index >= args.length || args[index] == null || args[index].isMissing();
    }

    /**
     * Reads count numbers from args[from]; given[i] tells whether the argument was there (absent
     * ones keep the value already in out). Returns the first error, or null.
     */
    private static ErrorValue readNumbers(Selectable[] args, int from, int count, double[] out, boolean[] given, Traversal t) {
        // out and given are indexed by i, not by the argument index, so callers read v[0] for
        // args[from]. An absent argument leaves out[i] as the caller set it (zero for a fresh
        // array), and callers choose their default from given[i].
        for (int i = 0; i < count; i++) {
            int index = from + i;
            if (absent(args, index)) {
                given[i] = false;
                continue;
            }
            // Each argument is resolved first so that a reference or expression yields its value.
            // An error stops the whole read and becomes the function's result; the given entries
            // after it stay false.
            Selectable value = args[index].resolve(t);
            if (value.isError())
                return (ErrorValue) value;
            // copyFor(7, t) gives the number form of the value; null means it has none, and the
            // function answers #VALUE!.
            NumberValue number = value.copyFor(7, t);
            if (number == null)
                return ErrorValue.VALUE;
            out[i] = number.value;
            given[i] = true;
        }
        return null;
    }

    /** The text of an argument, or the error it gives (as the second element). */
    private static Object readText(Selectable arg, Traversal t) {
        // Returns either the String or a Selectable error. Callers test instanceof Selectable
        // before casting, so the two kinds must stay distinct.
        Selectable value = arg.resolve(t);
        if (value.isError())
            return value;
        TextValue text = value.evaluate(t);
        if (text == null)
            return ErrorValue.VALUE;
        return text.text;
    }

    private static Object readBoolean(Selectable arg, Traversal t) {
        // Same contract as readText: a Boolean on success, otherwise the error value, which
        // callers return as it is.
        Selectable value = arg.resolve(t);
        if (value.isError())
            return value;
        BoolValue truth = value.truthValue(t);
        if (truth == null)
            return ErrorValue.VALUE;
        return truth.value();
    }

    private static Selectable number(double value) {
        // Any NaN or infinite double becomes #NUM!. For example, NPER taking the log of a negative
        // ratio never reaches the sheet as a non-finite number.
        if (Double.isNaN(value) || Double.isInfinite(value))
            return ErrorValue.NUM;
        return new NumberValue(value);
    }

    private static double round(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return value;
        // Going through Double.toString rounds the shortest decimal form rather than the exact
        // binary value. 2.675 is stored just below 2.675, yet round(2.675, 2) gives 2.68 with
        // HALF_UP. A negative digits count rounds to tens, hundreds and so on. NaN and infinities
        // are returned untouched, because BigDecimal cannot hold them.
        return new BigDecimal(Double.toString(value)).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    // ---- numbers with optional arguments, by function number ----

    /**
     * Functions whose first count arguments are numbers (the later ones optional): DOLLAR, FIXED,
     * LOG, TRUNC, the decimal conversions, COMPLEX, DELTA, GESTEP, ERF; PV, FV, NPER, PMT, DDB, DB,
     * BETADIST, BETAINV; RATE, IPMT, PPMT, VDB; ADDRESS.
     */
    public static Selectable evaluateWithSelf(int count, FunctionCall self, Traversal t, Selectable[] args) {
        // The descriptor's id picks the function. count is how many leading arguments are read as
        // numbers, so v and given hold exactly count entries, and v[i] for an absent argument is
        // 0.
        int id = self.descriptor.getId();
        double[] v = new double[count];
        boolean[] given = new boolean[count];
        // All count numbers are read before any case runs, so an error in any of them wins over
        // the range checks below.
        ErrorValue error = readNumbers(args, 0, count, v, given, t);
        if (error != null)
            return error;
        switch (id) {
            case 13:
            case 204:
                // Ids 13 and 204 both format as currency; decimals default to 2 when the second
                // argument is absent.
                return dollar(v[0], given[1] ? (int) v[1] : 2);
            case 14: {
                boolean noCommas = false;
                // The no-commas flag is read as a truth value, apart from the numbers, and its
                // error is returned like any other.
                if (!absent(args, 2)) {
                    Object flag = readBoolean(args[2], t);
                    if (flag instanceof Selectable)
                        return (Selectable) flag;
                    noCommas = (Boolean) flag;
                }
                return fixed(v[0], given[1] ? (int) v[1] : 2, noCommas);
            }
            case 109: {
                // LOG: the base defaults to 10, and a non-positive number or base is #NUM!. Base 1
                // would divide by log(1) = 0, so it gives #DIV/0! instead. LOG(8, 2) = 3.
                double base = given[1] ? v[1] : 10.0;
                if (v[0] <= 0.0 || base <= 0.0)
                    return ErrorValue.NUM;
                if (base == 1.0)
                    return ErrorValue.DIV0;
                return number(Math.log(v[0]) / Math.log(base));
            }
            case 197: {
                int digits = given[1] ? (int) v[1] : 0;
                // TRUNC: RoundingMode.DOWN cuts toward zero, so TRUNC(-2.7) is -2 and
                // TRUNC(3.14159, 2) is 3.14. A negative digits count zeroes whole digits.
                return number(new BigDecimal(Double.toString(v[0])).setScale(digits, RoundingMode.DOWN).doubleValue());
            }
            case 387:
                // The radix follows the case. v[1] is the optional places count, and it is used
                // only when given[1].
                return fromDecimal(v[0], 2, 512, given[1], v[1]);
            case 388:
                return fromDecimal(v[0], 16, 549755813888L, given[1], v[1]);
            case 389:
                return fromDecimal(v[0], 8, 536870912L, given[1], v[1]);
            case 411: {
                // COMPLEX: the suffix defaults to i, an empty suffix also means i, and any suffix
                // but i or j is #VALUE!. The imaginary part defaults to 0, which makes the result
                // plain real text.
                String suffix = "i";
                if (!absent(args, 2)) {
                    Object text = readText(args[2], t);
                    if (text instanceof Selectable)
                        return (Selectable) text;
                    suffix = ((String) text).isEmpty() ? "i" : (String) text;
                    if (!suffix.equals("i") && !suffix.equals("j"))
                        return ErrorValue.VALUE;
                }
                return new TextValue(complex(v[0], given[1] ? v[1] : 0.0, suffix));
            }
            case 418:
                // DELTA and GESTEP compare with the second number (0 when absent) and answer the
                // shared ONE or ZERO values: DELTA(5, 5) is 1 and GESTEP(-1) is 0.
                return v[0] == (given[1] ? v[1] : 0.0) ? NumberValue.ONE : NumberValue.ZERO;
            case 419:
                return v[0] >= (given[1] ? v[1] : 0.0) ? NumberValue.ONE : NumberValue.ZERO;
            case 423:
                // With one argument the integral runs from 0. With two it is erf(upper) -
                // erf(lower), the first argument being the lower bound.
                return number(given[1] ? erf(v[1]) - erf(v[0]) : erf(v[0]));
            case 56:
                // PV, FV, NPER and PMT: the fourth argument (fv or pv) defaults to 0. The type
                // flag means payments at the start only when it is given and nonzero.
                return number(presentValue(v[0], v[1], v[2], given[3] ? v[3] : 0.0, given[4] && v[4] != 0.0));
            case 57:
                return number(futureValue(v[0], v[1], v[2], given[3] ? v[3] : 0.0, given[4] && v[4] != 0.0));
            case 58:
                return number(periods(v[0], v[1], v[2], given[3] ? v[3] : 0.0, given[4] && v[4] != 0.0));
            case 59:
                return number(payment(v[0], v[1], v[2], given[3] ? v[3] : 0.0, given[4] && v[4] != 0.0));
            case 144:
                // DDB's factor defaults to 2; DB's month count defaults to 12.
                return doubleDeclining(v[0], v[1], v[2], v[3], given[4] ? v[4] : 2.0);
            case 247:
                return fixedDeclining(v[0], v[1], v[2], v[3], given[4] ? v[4] : 12.0);
            case 270:
            case 272: {
                // BETADIST (270) and BETAINV (272): the bounds default to 0 and 1, and both shape
                // parameters must be positive. BETADIST maps x into the unit interval before the
                // CDF. BETAINV maps the unit-interval quantile back, so with bounds 10 and 20 a
                // standard quantile of 0.25 becomes 12.5.
                double low = given[3] ? v[3] : 0.0;
                double high = given[4] ? v[4] : 1.0;
                if (v[1] <= 0.0 || v[2] <= 0.0 || low >= high)
                    return ErrorValue.NUM;
                if (id == 270) {
                    if (v[0] < low || v[0] > high)
                        return ErrorValue.NUM;
                    return number(FormulaFunctions.betaCdf((v[0] - low) / (high - low), v[1], v[2]));
                }
                // A probability of exactly 0 is rejected, while 1 is allowed.
                if (v[0] <= 0.0 || v[0] > 1.0)
                    return ErrorValue.NUM;
                return number(low + (high - low) * FormulaFunctions.betaInverse(v[0], v[1], v[2]));
            }
            case 60:
                // RATE: the type flag works as for PMT, and the guess defaults to 0.1.
                return rate(v[0], v[1], v[2], given[3] ? v[3] : 0.0, given[4] && v[4] != 0.0, given[5] ? v[5] : 0.1);
            case 167:
            case 168: {
                double rate = v[0];
                double period = v[1];
                double periods = v[2];
                double fv = given[4] ? v[4] : 0.0;
                boolean atStart = given[5] && v[5] != 0.0;
                // IPMT (167) and PPMT (168): the period must lie between 1 and the number of
                // periods. PPMT is the payment less its interest part. Example with rate 0.1, 2
                // periods and pv 1000: the payment is -576.19 and the first-period interest is
                // -100, so PPMT is -476.19.
                if (period < 1.0 || period > periods)
                    return ErrorValue.NUM;
                double interest = interestPayment(rate, period, periods, v[3], fv, atStart);
                return number(id == 167 ? interest : payment(rate, periods, v[3], fv, atStart) - interest);
            }
            case 222: {
                boolean noSwitch = false;
                // VDB's seventh argument is a truth value; TRUE keeps the declining balance for
                // every period.
                if (!absent(args, 6)) {
                    Object flag = readBoolean(args[6], t);
                    if (flag instanceof Selectable)
                        return (Selectable) flag;
                    noSwitch = (Boolean) flag;
                }
                return variableDeclining(v[0], v[1], v[2], v[3], v[4], given[5] ? v[5] : 2.0, noSwitch);
            }
            case 219: {
                String sheet = null;
                boolean a1 = true;
                if (!absent(args, 3)) {
                    Object flag = readBoolean(args[3], t);
                    if (flag instanceof Selectable)
                        return (Selectable) flag;
                    a1 = (Boolean) flag;
                }
                if (!absent(args, 4)) {
                    Object text = readText(args[4], t);
                    if (text instanceof Selectable)
                        return (Selectable) text;
                    sheet = (String) text;
                }
                // ADDRESS: the third argument defaults to 1, meaning absolute row and column. The
                // fourth, read as a truth value, defaults to A1 style. The fifth is the sheet
                // name, left out when absent.
                return address((int) v[0], (int) v[1], given[2] ? (int) v[2] : 1, a1, sheet);
            }
            default:
                return ErrorValue.NAME;
        }
    }

    private static Selectable dollar(double value, int decimals) {
        // The value is rounded first, so the text shows the rounded amount. With negative decimals
        // the pattern has no fraction: dollar(1234.5, -2) gives $1,200. A negative amount is
        // formatted from its absolute value and wrapped in parentheses: -1234.567 with 2 decimals
        // gives ($1,234.57).
        double rounded = round(value, decimals);
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++)
                pattern.append('0');
        }
        // US symbols fix comma grouping and a point as the decimal separator, whatever the default
        // locale.
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        String text = format.format(Math.abs(rounded));
        return new TextValue(rounded < 0 ? "($" + text + ")" : "$" + text);
    }

    private static Selectable fixed(double value, int decimals, boolean noCommas) {
        // More than 127 decimals is #VALUE!. DecimalFormat keeps the sign itself here, so
        // fixed(-1234.567, 1, false) gives -1,234.6; with noCommas, 1234.567 gives 1234.6.
        if (decimals > 127)
            return ErrorValue.VALUE;
        double rounded = round(value, decimals);
        StringBuilder pattern = new StringBuilder(noCommas ? "0" : "#,##0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++)
                pattern.append('0');
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        return new TextValue(format.format(rounded));
    }

    /** A decimal number in another base: negative numbers as ten-digit two's complement. */
    private static Selectable fromDecimal(double value, int radix, long limit, boolean hasPlaces, double places) {
        // The value is truncated toward zero before the range check, so 5.9 converts as 5. For
        // radix 2 the accepted range is -512 to 511.
        long n = (long) value;
        if (n < -limit || n >= limit)
            return ErrorValue.NUM;
        String text;
        // Negative results always fill exactly ten digits and ignore places: -1 in radix 2 becomes
        // 1023, written 1111111111.
        if (n < 0) {
            // Ten digits of two's complement: the modulus is twice the limit (2^10, 8^10, 16^10).
            return new TextValue(Long.toString(limit * 2 + n, radix).toUpperCase(Locale.ROOT));
        }
        text = Long.toString(n, radix).toUpperCase(Locale.ROOT);
        // Places pads with zeros on the left. It must be from 1 to 10 and no less than the digit
        // count: 5 in base 2 with places 8 gives 00000101, and with places 2 it is #NUM!.
        if (hasPlaces) {
            int width = (int) places;
            if (width <= 0 || width > 10 || text.length() > width)
                return ErrorValue.NUM;
            StringBuilder padded = new StringBuilder();
            for (int i = text.length(); i < width; i++)
                padded.append('0');
            text = padded.append(text).toString();
        }
        return new TextValue(text);
    }

    /**
     * A part equal to 1 or -1 drops its digit, so (3, -1, i) gives 3-i, (0, 2, j) gives 2j and
     * (1.5, 1, i) gives 1.5+i. A plus sign is added only before a positive imaginary part, since
     * plain already writes the minus.
     */
    public static String complex(double real, double imaginary, String suffix) {
        if (imaginary == 0.0)
            return plain(real);
        String imaginaryText = imaginary == 1.0 ? "" : imaginary == -1.0 ? "-" : plain(imaginary);
        if (real == 0.0)
            return imaginaryText + suffix;
        return plain(real) + (imaginary > 0.0 ? "+" : "") + imaginaryText + suffix;
    }

    private static String plain(double value) {
        // Whole numbers below 10^15 in magnitude print without a decimal point (2.0 as 2). Others
        // use the shortest decimal form, with no exponent or trailing zeros, so 0.1 prints as 0.1.
        if (value == Math.rint(value) && Math.abs(value) < 1e15)
            return Long.toString((long) value);
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** The error function, from the regularized lower incomplete gamma function P(1/2, x²). */
    private static double erf(double x) {
        double p = g_2.gammaRegularized(0.5, x * x);
        // The gamma term depends on x² only, so the sign of x is put back here, erf being odd.
        return x < 0.0 ? -p : p;
    }

    // ---- annuities ----

    private static double presentValue(double rate, double periods, double payment, double fv, boolean atStart) {
        // The annuity helpers share one sign convention: money paid out is negative, so a negative
        // payment gives a positive PV. At a zero rate the closed form would divide by zero, so the
        // plain sum is used: PV(0, 10, -100) is 1000. At rate 0.1, 2 periods and payment -100 the
        // growth is 1.21, and PV is 210 / 1.21 = 173.55.
        if (rate == 0.0)
            return -(payment * periods + fv);
        double growth = Math.pow(1.0 + rate, periods);
        // The extra factor (1 + rate) for payments at the start moves each payment one period
        // earlier.
        return -(fv + payment * (1.0 + rate * (atStart ? 1 : 0)) * (growth - 1.0) / rate) / growth;
    }

    private static double futureValue(double rate, double periods, double payment, double pv, boolean atStart) {
        // Same terms as presentValue but without the final discount: rate 0.1, 2 periods, payment
        // -100 and pv 0 give FV 210.
        if (rate == 0.0)
            return -(pv + payment * periods);
        double growth = Math.pow(1.0 + rate, periods);
        return -(pv * growth + payment * (1.0 + rate * (atStart ? 1 : 0)) * (growth - 1.0) / rate);
    }

    private static double payment(double rate, double periods, double pv, double fv, boolean atStart) {
        // Solves the annuity equation for the payment: rate 0.1, 2 periods and pv 1000 give -121 /
        // 0.21 = -576.19.
        if (rate == 0.0)
            return -(pv + fv) / periods;
        double growth = Math.pow(1.0 + rate, periods);
        return -(pv * growth + fv) * rate / ((1.0 + rate * (atStart ? 1 : 0)) * (growth - 1.0));
    }

    private static double periods(double rate, double payment, double pv, double fv, boolean atStart) {
        // Inverts the annuity equation with logarithms. With the payment -576.19 from above,
        // adjusted is -5761.9, and the ratio -5761.9 / -4761.9 = 1.21 gives 2 periods. A ratio
        // that is not positive makes the log NaN or infinite, which number() at the caller turns
        // into #NUM!.
        if (rate == 0.0)
            return -(pv + fv) / payment;
        double adjusted = payment * (1.0 + rate * (atStart ? 1 : 0)) / rate;
        return Math.log((adjusted - fv) / (adjusted + pv)) / Math.log(1.0 + rate);
    }

    private static double interestPayment(double rate, double period, double periods, double pv, double fv, boolean atStart) {
        // A period's interest is the rate times the balance owed at its start, taken from
        // futureValue after the earlier periods. In period 1 with end payments that balance is pv,
        // so 1000 at 0.1 gives -100. With start payments nothing has accrued yet, so the interest
        // is 0. For start payments the balance is taken one period earlier, and that period's
        // payment is removed.
        double pmt = payment(rate, periods, pv, fv, atStart);
        double interest;
        if (period == 1.0)
            interest = atStart ? 0.0 : -pv;
        else if (atStart)
            interest = futureValue(rate, period - 2.0, pmt, pv, true) - pmt;
        else
            interest = futureValue(rate, period - 1.0, pmt, pv, false);
        return interest * rate;
    }

    /** RATE by Newton's method on the annuity equation, from the guess; #NUM! when it does not settle. */
    private static Selectable rate(double periods, double payment, double pv, double fv, boolean atStart, double guess) {
        // type is 0 or 1, as in the annuity helpers. Each Newton step moves by value / slope, at
        // most 100 times.
        double rate = guess;
        int type = atStart ? 1 : 0;
        for (int i = 0; i < 100; i++) {
            double value;
            double slope;
            // Near a zero rate the closed form divides by the rate, so the zero-rate value of the
            // equation and a matching slope are used instead.
            if (Math.abs(rate) < 1e-10) {
                value = pv + payment * periods + fv;
                slope = pv * periods + payment * periods * (periods - 1.0) / 2.0;
            } else {
                double growth = Math.pow(1.0 + rate, periods);
                double growthSlope = periods * Math.pow(1.0 + rate, periods - 1.0);
                value = pv * growth + payment * (1.0 + rate * type) * (growth - 1.0) / rate + fv;
                // This is the derivative of the same expression with respect to rate, by the
                // product and quotient rules; growthSlope is the derivative of (1 + rate)^periods.
                slope = pv * growthSlope + payment * type * (growth - 1.0) / rate
                        + payment * (1.0 + rate * type) * (growthSlope * rate - (growth - 1.0)) / (rate * rate);
            }
            // A flat slope would divide by zero, so it ends the search with #NUM!.
            if (slope == 0.0)
                return ErrorValue.NUM;
            double next = rate - value / slope;
            // The search has settled once a step moves the rate by less than 1e-10.
            if (Math.abs(next - rate) < 1e-10)
                return number(next);
            rate = next;
        }
        return ErrorValue.NUM;
    }

    // ---- depreciation ----

    private static Selectable doubleDeclining(double cost, double salvage, double life, double period, double factor) {
        // The periods are walked one by one, because each period's amount depends on the book
        // value left. A fractional period is rounded up, so 1.5 gives the amount of period 2. With
        // cost 1000, salvage 100 and life 5, period 1 is 400 and period 2 is 240.
        if (cost < 0.0 || salvage < 0.0 || life <= 0.0 || period <= 0.0 || period > life || factor <= 0.0)
            return ErrorValue.NUM;
        double book = cost;
        double depreciation = 0.0;
        for (int p = 1; p <= (int) Math.ceil(period); p++) {
            // The amount is capped at book minus salvage, and never below zero, so the book value
            // never falls under salvage.
            depreciation = Math.min(book * factor / life, Math.max(0.0, book - salvage));
            book -= depreciation;
        }
        return number(depreciation);
    }

    private static Selectable fixedDeclining(double cost, double salvage, double life, double period, double months) {
        if (cost < 0.0 || salvage < 0.0 || life <= 0.0 || period <= 0.0 || months < 1.0 || months > 12.0
                || period > life + 1.0)
            return ErrorValue.NUM;
        // The rate is rounded to three places before use, and the results depend on that rounding:
        // cost 1000, salvage 100 and life 5 give 1 - 0.1^0.2 = 0.369. A zero cost uses rate 0, so
        // salvage / cost is never taken.
        double rate = cost == 0.0 ? 0.0 : round(1.0 - Math.pow(salvage / cost, 1.0 / life), 3);
        // The first year covers only months / 12 of a year; with 12 months and the rate above it
        // is 369.
        double first = cost * rate * months / 12.0;
        if ((int) period == 1)
            return number(first);
        double total = first;
        double depreciation = 0.0;
        // Each later period applies the rate to what is left: period 2 above is (1000 - 369) *
        // 0.369 = 232.84. The period just past the life (life + 1) gets only the months the first
        // year left out.
        for (int p = 2; p <= (int) period; p++) {
            if (p == (int) (life + 1.0))
                depreciation = (cost - total) * rate * (12.0 - months) / 12.0;
            else
                depreciation = (cost - total) * rate;
            total += depreciation;
        }
        return number(depreciation);
    }

    /** VDB: declining balance over a span of periods, switching to straight line unless told not to. */
    private static Selectable variableDeclining(double cost, double salvage, double life, double start, double end,
            double factor, boolean noSwitch) {
        // Periods are walked from 0 up to end rounded up. Each period's amount counts in
        // proportion to its overlap with the span from start to end, so start 0.5 and end 1 take
        // half of period 1. The book value drops by the full amount of every period walked,
        // including the periods before start.
        if (cost < 0.0 || salvage < 0.0 || life <= 0.0 || start < 0.0 || end < start || end > life || factor < 0.0)
            return ErrorValue.NUM;
        double total = 0.0;
        double book = cost;
        boolean straight = false;
        double straightAmount = 0.0;
        for (int p = 0; p < (int) Math.ceil(end); p++) {
            double amount;
            if (straight) {
                amount = straightAmount;
            } else {
                amount = Math.min(book * factor / life, Math.max(0.0, book - salvage));
                // The straight-line amount spreads what may still be depreciated over the
                // remaining life. Once it exceeds the declining amount the switch is permanent,
                // and the same amount repeats in every later period.
                double line = (book - salvage) / (life - p);
                if (!noSwitch && line > amount) {
                    straight = true;
                    straightAmount = line;
                    amount = line;
                }
            }
            double from = Math.max(start, p);
            double to = Math.min(end, p + 1.0);
            if (to > from)
                total += amount * (to - from);
            book -= amount;
        }
        return number(total);
    }

    /** ADDRESS: absKind 1 $A$1, 2 A$1, 3 $A1, 4 A1; R1C1 style when a1 is false. */
    private static Selectable address(int row, int column, int absKind, boolean a1, String sheet) {
        if (row < 1 || column < 1 || absKind < 1 || absKind > 4)
            return ErrorValue.VALUE;
        // absKind 1 makes both parts absolute, 2 only the row, 3 only the column, and 4 neither.
        boolean absRow = absKind == 1 || absKind == 2;
        boolean absColumn = absKind == 1 || absKind == 3;
        StringBuilder text = new StringBuilder();
        if (sheet != null && !sheet.isEmpty()) {
            // A sheet name that is not a plain identifier is quoted, with its apostrophes doubled:
            // My Sheet becomes 'My Sheet'!, while Data_1 stays unquoted.
            boolean quote = !sheet.matches("[A-Za-z_][A-Za-z0-9_.]*");
            text.append(quote ? "'" + sheet.replace("'", "''") + "'" : sheet).append('!');
        }
        if (a1) {
            StringBuilder letters = new StringBuilder();
            // Columns are letters in bijective base 26, which has no zero digit. Column 28 gives
            // (27 % 26) = B, then (27 / 26) = 1 gives A, so AB; column 26 gives Z.
            for (int c = column; c > 0; c = (c - 1) / 26)
                letters.insert(0, (char) ('A' + (c - 1) % 26));
            text.append(absColumn ? "$" : "").append(letters).append(absRow ? "$" : "").append(row);
        } else {
            // In R1C1 style an absolute part carries the bare number and a relative part puts it
            // in brackets, so absKind 4 for row 2, column 3 gives R[2]C[3].
            text.append('R').append(absRow ? Integer.toString(row) : "[" + row + "]");
            text.append('C').append(absColumn ? Integer.toString(column) : "[" + column + "]");
        }
        return new TextValue(text.toString());
    }

    // ---- text functions with a trailing count ----

    /**
     * Functions whose first textCount arguments are text and whose next, optional one is a number:
     * LEFT, RIGHT (and their byte forms), FIND, SEARCH (and byte forms), SUBSTITUTE, and the
     * hexadecimal, octal and binary conversions with their places.
     */
    public static Selectable evaluateCount(int id, Selectable[] args, Traversal t, int textCount) {
        // The text arguments are read without an absence check, so they must all be present. The
        // optional number after them goes through readNumbers, and each case picks its own
        // default.
        String[] texts = new String[textCount];
        for (int i = 0; i < textCount; i++) {
            Object text = readText(args[i], t);
            if (text instanceof Selectable)
                return (Selectable) text;
            texts[i] = (String) text;
        }
        double[] v = new double[1];
        boolean[] given = new boolean[1];
        ErrorValue error = readNumbers(args, textCount, 1, v, given, t);
        if (error != null)
            return error;
        switch (id) {
            case 115:
            case 208:
            case 116:
            case 209: {
                // LEFT (115, 208) and RIGHT (116, 209) take one character by default. A negative
                // count is #VALUE!, and a count past the end takes the whole text, so LEFT("abc",
                // 5) is "abc".
                int length = given[0] ? (int) v[0] : 1;
                if (length < 0)
                    return ErrorValue.VALUE;
                String text = texts[0];
                length = Math.min(length, text.length());
                return new TextValue(id == 115 || id == 208 ? text.substring(0, length) : text.substring(text.length() - length));
            }
            case 82:
            case 206:
            case 124:
            case 205: {
                String find = texts[0];
                String within = texts[1];
                // FIND (124, 205) uses indexOf and is case-sensitive; SEARCH (82, 206) uses the
                // wildcard search below. The start is 1 by default and may be one past the end,
                // where an empty find text is still found: FIND("", "abc", 4) gives 4. Positions
                // are 1-based in both.
                int start = given[0] ? (int) v[0] : 1;
                if (start < 1 || start > within.length() + 1)
                    return ErrorValue.VALUE;
                int found = id == 124 || id == 205 ? within.indexOf(find, start - 1) : search(find, within, start - 1);
                return found < 0 ? ErrorValue.VALUE : new NumberValue(found + 1);
            }
            case 120:
                return substitute(texts[0], texts[1], texts[2], given[0], v[0]);
            case 384:
                return convertBase(texts[0], 16, 2, given[0], v[0]);
            case 386:
                return convertBase(texts[0], 16, 8, given[0], v[0]);
            case 390:
                return convertBase(texts[0], 8, 2, given[0], v[0]);
            case 391:
                return convertBase(texts[0], 8, 16, given[0], v[0]);
            case 394:
                return convertBase(texts[0], 2, 8, given[0], v[0]);
            case 395:
                return convertBase(texts[0], 2, 16, given[0], v[0]);
            default:
                return ErrorValue.NAME;
        }
    }

    /** SEARCH: case-insensitive, with ? for one character, * for any run and ~ escaping them. */
    private static int search(String find, String within, int start) {
        // (?is) makes the pattern case-insensitive and lets . match line breaks. Literal runs are
        // quoted, so regex characters in the find text stay literal. ? becomes . and * becomes the
        // lazy .*?, so a?c finds a3c. A ~ before ?, * or ~ adds that character literally; any
        // other ~ is itself literal.
        StringBuilder pattern = new StringBuilder("(?is)");
        StringBuilder literal = new StringBuilder();
        for (int i = 0; i < find.length(); i++) {
            char c = find.charAt(i);
            if (c == '~' && i + 1 < find.length() && (find.charAt(i + 1) == '?' || find.charAt(i + 1) == '*' || find.charAt(i + 1) == '~')) {
                literal.append(find.charAt(++i));
            } else if (c == '?' || c == '*') {
                if (literal.length() > 0)
                    pattern.append(java.util.regex.Pattern.quote(literal.toString()));
                literal.setLength(0);
                pattern.append(c == '?' ? "." : ".*?");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0)
            pattern.append(java.util.regex.Pattern.quote(literal.toString()));
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile(pattern.toString()).matcher(within);
        // find(start) begins at the start index, and the returned index is 0-based, like indexOf.
        return matcher.find(start) ? matcher.start() : -1;
    }

    private static Selectable substitute(String text, String old, String replacement, boolean hasInstance, double instance) {
        // An empty old text leaves the text unchanged, and with no instance number every
        // occurrence is replaced.
        if (old.isEmpty())
            return new TextValue(text);
        if (!hasInstance)
            return new TextValue(text.replace(old, replacement));
        int wanted = (int) instance;
        if (wanted < 1)
            return ErrorValue.VALUE;
        // Occurrences are counted without overlap, each search resuming after the previous match:
        // SUBSTITUTE("a-b-c", "-", "+", 2) gives a-b+c. An instance beyond the count returns the
        // text unchanged.
        int from = 0;
        for (int n = 1; ; n++) {
            int at = text.indexOf(old, from);
            if (at < 0)
                return new TextValue(text);
            if (n == wanted)
                return new TextValue(text.substring(0, at) + replacement + text.substring(at + old.length()));
            from = at + old.length();
        }
    }

    /** A ten-digit number in one base to another; ten digits with the top digit high are negative. */
    private static Selectable convertBase(String text, int from, int to, boolean hasPlaces, double places) {
        // Ten digits is the most accepted. Empty or blank text counts as 0, and digits not valid
        // in the source base give #NUM!.
        String digits = text.trim();
        if (digits.length() > 10)
            return ErrorValue.NUM;
        if (digits.isEmpty())
            digits = "0";
        long value;
        try {
            value = Long.parseLong(digits, from);
        } catch (NumberFormatException e) {
            return ErrorValue.NUM;
        }
        // A ten-digit value in the upper half of the radix to the tenth power is read as two's
        // complement: FFFFFFFFFF in hex is 16^10 - 1, which becomes -1 and gives 1111111111 in
        // binary.
        long modulus = (long) Math.pow(from, 10);
        if (digits.length() == 10 && value >= modulus / 2)
            value -= modulus;
        // The target limit is chosen by radix, the same limits the decimal conversions use. A
        // value too large for the target, such as hex 200 (512) into binary, is #NUM!.
        long limit = to == 2 ? 512 : to == 8 ? 536870912L : 549755813888L;
        return fromDecimal(value, to, limit, hasPlaces, places);
    }

    // ---- securities ----

    /** Days between two dates by the day-count basis: 0 US 30/360, 4 European 30/360, else actual. */
    private static double days(DateValue start, DateValue end, int basis) {
        // Only bases 0 and 4 go to g_2; every other basis is the plain day difference between the
        // dates.
        if (basis == 0)
            return g_2.dayCountBasis(start, end, false);
        if (basis == 4)
            return g_2.dayCountFraction(start, end);
        return end.minus(start).days();
    }

    private static double yearDays(DateValue start, DateValue end, int basis) {
        return g_2.daysInPeriod(start, end, basis);
    }

    /**
     * Security functions: dateCount date arguments, then numberCount numbers of which the last
     * (the day-count basis) is optional. INTRATE, RECEIVED, DISC, PRICEDISC, YIELDDISC, ACCRINTM,
     * PRICEMAT, YIELDMAT, the COUP functions, PRICE, YIELD, DURATION, MDURATION, ODDFPRICE,
     * ACCRINT.
     */
    public static Selectable evaluateRanged(int id, Selectable[] args, Traversal t, int dateCount, int numberCount) {
        // Dates arrive as serial numbers. Each must pass t.isInRange and is floored, so any time
        // of day is dropped before t.makeNumber builds the date.
        DateValue[] dates = new DateValue[dateCount];
        double[] serials = new double[dateCount];
        boolean[] givenDates = new boolean[dateCount];
        ErrorValue error = readNumbers(args, 0, dateCount, serials, givenDates, t);
        if (error != null)
            return error;
        for (int i = 0; i < dateCount; i++) {
            if (!t.isInRange(serials[i]))
                return ErrorValue.NUM;
            dates[i] = t.makeNumber(Math.floor(serials[i]));
        }
        double[] v = new double[numberCount];
        boolean[] given = new boolean[numberCount];
        error = readNumbers(args, dateCount, numberCount, v, given, t);
        if (error != null)
            return error;
        // The basis is always the last of the numbers, defaults to 0, and must be from 0 to 4.
        int basis = given[numberCount - 1] ? (int) v[numberCount - 1] : 0;
        if (basis < 0 || basis > 4)
            return ErrorValue.NUM;
        DateValue settlement = dates[0];
        DateValue maturity = dates[1];
        // ACCRINT (469) and ACCRINTM (470) put the issue date first, so their date order is
        // checked in their own cases. For ACCRINTM, the variables settlement and maturity hold the
        // issue and settlement dates.
        if (id != 470 && id != 469 && settlement.compareTo(maturity) >= 0)
            return ErrorValue.NUM;
        // dsm (the days from the first date to the second) and year (the days of the year by
        // basis) are shared by the discount functions below.
        double dsm = days(settlement, maturity, basis);
        double year = yearDays(settlement, maturity, basis);
        switch (id) {
            case 433:
                if (v[0] <= 0.0 || v[1] <= 0.0)
                    return ErrorValue.NUM;
                // INTRATE: an investment of 1000 with redemption 1050 over 180 of 360 days gives
                // 0.05 * 2 = 0.1.
                return number((v[1] - v[0]) / v[0] * year / dsm);
            case 434:
                if (v[0] <= 0.0 || v[1] <= 0.0)
                    return ErrorValue.NUM;
                // RECEIVED: the investment grossed up by the discount over the term.
                return number(v[0] / (1.0 - v[1] * dsm / year));
            case 435:
                if (v[0] <= 0.0 || v[1] <= 0.0)
                    return ErrorValue.NUM;
                return number((v[1] - v[0]) / v[1] * year / dsm);
            case 436:
                if (v[0] <= 0.0 || v[1] <= 0.0)
                    return ErrorValue.NUM;
                // PRICEDISC: a discount of 0.05 on redemption 100 over half a year gives 100 - 2.5
                // = 97.5.
                return number(v[1] - v[0] * v[1] * dsm / year);
            case 437:
                if (v[0] <= 0.0 || v[1] <= 0.0)
                    return ErrorValue.NUM;
                return number((v[1] / v[0] - 1.0) * year / dsm);
            case 470: {
                // ACCRINTM(issue, settlement, rate, par, [basis])
                if (v[0] <= 0.0 || v[1] <= 0.0 || settlement.compareTo(maturity) >= 0)
                    return ErrorValue.NUM;
                return number(v[1] * v[0] * dsm / year);
            }
            case 431:
            case 432: {
                DateValue issue = dates[2];
                // PRICEMAT (431) and YIELDMAT (432): all three spans are in years of the basis.
                // Interest accrues from issue; dim is the span from issue to maturity and accrued
                // the span from issue to settlement.
                double dim = days(issue, maturity, basis) / year;
                double accrued = days(issue, settlement, basis) / year;
                double toMaturity = dsm / year;
                double rate = v[0];
                if (rate < 0.0 || v[1] < 0.0)
                    return ErrorValue.NUM;
                if (id == 431)
                    return number((100.0 + dim * rate * 100.0) / (1.0 + toMaturity * v[1]) - accrued * rate * 100.0);
                // YIELDMAT turns the price into a fraction of 100, adds the accrued interest, and
                // compares the result with what is paid at maturity.
                double price = v[1] / 100.0 + accrued * rate;
                return number((1.0 + dim * rate - price) / price / toMaturity);
            }
            case 452:
            case 453:
            case 454:
            case 455:
            case 456:
            case 457: {
                // Coupon functions 452 to 457: the frequency must be 1, 2 or 4, so months, the
                // step passed to g_2 for the previous and next coupon dates, is 12, 6 or 3.
                int frequency = (int) v[0];
                if (frequency != 1 && frequency != 2 && frequency != 4)
                    return ErrorValue.NUM;
                int months = 12 / frequency;
                DateValue previous = g_2.couponDateBefore(settlement, maturity, months);
                DateValue next = g_2.nextCoupon(previous, months);
                switch (id) {
                    case 452:
                        return number(g_2.accruedDays(settlement, maturity, frequency, basis));
                    case 453:
                        return number(g_2.couponDays(settlement, maturity, frequency, basis));
                    case 454:
                        // For bases 0 and 4 the result is couponDays less accruedDays; other bases
                        // count actual days from settlement to the next coupon date.
                        return number(basis == 0 || basis == 4
                                ? g_2.couponDays(settlement, maturity, frequency, basis) - g_2.accruedDays(settlement, maturity, frequency, basis)
                                : next.minus(settlement).days());
                    case 455:
                        // 455 and the default case (457) answer dates, wrapped by the traversal;
                        // 456 rounds the coupon count up.
                        return t.wrapValue(next);
                    case 456:
                        return number(Math.ceil(g_2.couponCount(settlement, maturity, frequency)));
                    default:
                        return t.wrapValue(previous);
                }
            }
            case 441:
            case 442:
            case 458:
            case 459: {
                // PRICE/YIELD(settlement, maturity, rate, yld or price, redemption, frequency, [basis]);
                // DURATION/MDURATION(settlement, maturity, coupon, yld, frequency, [basis]).
                boolean duration = id == 458 || id == 459;
                // PRICE (441), YIELD (442), DURATION (458) and MDURATION (459) share these checks.
                // The durations have no redemption argument, so redemption is fixed at 100 and
                // their frequency is the third number.
                double rate = v[0];
                double redemption = duration ? 100.0 : v[2];
                int frequency = (int) (duration ? v[2] : v[3]);
                if (frequency != 1 && frequency != 2 && frequency != 4 || rate < 0.0 || v[1] < 0.0 || redemption <= 0.0)
                    return ErrorValue.NUM;
                if (id == 441)
                    return number(bondPrice(settlement, maturity, rate, v[1], redemption, frequency, basis));
                if (id == 442)
                    return bondYield(settlement, maturity, rate, v[1], redemption, frequency, basis);
                double macaulay = bondDuration(settlement, maturity, rate, v[1], frequency, basis);
                // MDURATION divides the Macaulay duration by one plus the periodic yield: duration
                // 4 with yield 0.06 paid twice a year gives 4 / 1.03.
                return number(id == 458 ? macaulay : macaulay / (1.0 + v[1] / frequency));
            }
            case 462: {
                // ODDFPRICE(settlement, maturity, issue, first coupon, rate, yld, redemption, frequency, [basis])
                int frequency = (int) v[3];
                // ODDFPRICE passes its issue and first-coupon dates, with rate, yield, redemption
                // and frequency, to g_2.bondPrice, a different method from the bondPrice below.
                if (frequency != 1 && frequency != 2 && frequency != 4 || v[0] < 0.0 || v[1] < 0.0 || v[2] <= 0.0)
                    return ErrorValue.NUM;
                return number(g_2.bondPrice(settlement, maturity, dates[2], dates[3], v[0], v[1], v[2], frequency, basis));
            }
            case 469: {
                // ACCRINT(issue, first interest, settlement, rate, par, frequency, [basis]): from issue.
                DateValue issue = dates[0];
                DateValue at = dates[2];
                if (v[0] <= 0.0 || v[1] <= 0.0 || issue.compareTo(at) >= 0)
                    return ErrorValue.NUM;
                // Interest runs from issue (dates[0]) to settlement (dates[2]): par times rate
                // times the days, over the days of the year by basis.
                return number(v[1] * v[0] * days(issue, at, basis) / yearDays(issue, at, basis));
            }
            default:
                return ErrorValue.NAME;
        }
    }

    /** The clean price per 100 of a bond with regular coupons. */
    private static double bondPrice(DateValue settlement, DateValue maturity, double rate, double yield, double redemption,
            int frequency, int basis) {
        // e is the days in the coupon period, a the days accrued and dsc the days left to the next
        // coupon; n is the number of coupons still to be paid. coupon is per 100 and per period,
        // so rate 0.06 paid twice a year pays 3.
        double e = g_2.couponDays(settlement, maturity, frequency, basis);
        double a = g_2.accruedDays(settlement, maturity, frequency, basis);
        double dsc = e - a;
        double n = Math.ceil(g_2.couponCount(settlement, maturity, frequency));
        double coupon = 100.0 * rate / frequency;
        double discount = 1.0 + yield / frequency;
        // With one coupon left, the price discounts redemption plus coupon over the part period by
        // simple interest.
        if (n <= 1.0)
            return (redemption + coupon) / (1.0 + dsc / e * yield / frequency) - a / e * coupon;
        // Otherwise each coupon k is discounted over k - 1 + dsc / e periods, and the redemption
        // together with the last coupon. Subtracting the accrued share a / e of a coupon gives the
        // clean price.
        double price = redemption / Math.pow(discount, n - 1.0 + dsc / e);
        for (int k = 1; k <= (int) n; k++)
            price += coupon / Math.pow(discount, k - 1.0 + dsc / e);
        return price - a / e * coupon;
    }

    private static Selectable bondYield(DateValue settlement, DateValue maturity, double rate, double price, double redemption,
            int frequency, int basis) {
        // Bisection on the yield, relying on the price falling as the yield rises. high doubles
        // until its price is no longer above the target (up to 1e6), then the interval halves up
        // to 200 times or until it is narrower than 1e-12. The answer always lies between 0 and
        // high, so no negative yield is returned.
        double low = 0.0;
        double high = 1.0;
        while (bondPrice(settlement, maturity, rate, high, redemption, frequency, basis) > price && high < 1e6)
            high *= 2.0;
        for (int i = 0; i < 200; i++) {
            double middle = (low + high) / 2.0;
            if (bondPrice(settlement, maturity, rate, middle, redemption, frequency, basis) > price)
                low = middle;
            else
                high = middle;
            if (high - low < 1e-12)
                break;
        }
        return number((low + high) / 2.0);
    }

    /** Macaulay duration in years. */
    private static double bondDuration(DateValue settlement, DateValue maturity, double rate, double yield, int frequency, int basis) {
        // Each cash flow's time, in coupon periods from settlement, is weighted by its present
        // value; the last flow adds the redemption of 100. Dividing by the frequency turns periods
        // into years.
        double e = g_2.couponDays(settlement, maturity, frequency, basis);
        double a = g_2.accruedDays(settlement, maturity, frequency, basis);
        double dsc = (e - a) / e;
        double n = Math.ceil(g_2.couponCount(settlement, maturity, frequency));
        double coupon = 100.0 * rate / frequency;
        double discount = 1.0 + yield / frequency;
        double weighted = 0.0;
        double total = 0.0;
        for (int k = 1; k <= (int) n; k++) {
            double time = k - 1.0 + dsc;
            double flow = coupon + (k == (int) n ? 100.0 : 0.0);
            double present = flow / Math.pow(discount, time);
            weighted += time * present;
            total += present;
        }
        return weighted / total / frequency;
    }

    // ---- French depreciation ----

    /**
     * AMORDEGRC (466) and AMORLINC (467): cost, purchase date, end of the first period, salvage,
     * period, rate, [basis].
     */
    public static Selectable evaluateDelta(int id, Selectable[] args, Traversal t) {
        // The seven numbers are cost, purchase date, end of the first period, salvage, period,
        // rate and basis. The dates are range-checked and floored like the security dates. Basis 2
        // is refused, salvage may not exceed cost, and the rate must be positive.
        double[] v = new double[7];
        boolean[] given = new boolean[7];
        ErrorValue error = readNumbers(args, 0, 7, v, given, t);
        if (error != null)
            return error;
        double cost = v[0];
        double salvage = v[3];
        double period = v[4];
        double rate = v[5];
        int basis = given[6] ? (int) v[6] : 0;
        if (!t.isInRange(v[1]) || !t.isInRange(v[2]) || basis < 0 || basis > 4 || basis == 2 || rate <= 0.0
                || salvage < 0.0 || salvage > cost || period < 0.0)
            return ErrorValue.NUM;
        DateValue purchased = t.makeNumber(Math.floor(v[1]));
        DateValue firstEnd = t.makeNumber(Math.floor(v[2]));
        // firstFraction is the first period's share of a year, by the basis.
        double firstFraction = days(purchased, firstEnd, basis) / yearDays(purchased, firstEnd, basis);
        if (id == 467) {
            // Straight line: the first period pro rata, then the full amount each period until
            // what may be depreciated (cost less salvage) is used up.
            double full = cost * rate;
            // For example, cost 2400 at rate 0.15 with a half-year first period: full is 360 and
            // the first amount 180, never more than cost less salvage.
            double first = Math.min(full * firstFraction, cost - salvage);
            if (period == 0.0)
                return number(first);
            return number(g_2.cappedDepreciation(0.0, full, cost - salvage - first, period - 1.0));
        }
        double life = 1.0 / rate;
        // AMORDEGRC: the asset life is 1 / rate. Its coefficient is 1 below 3 years, 1.5 below 5,
        // 2 from 5 up to 6, and 2.5 beyond. Rate 0.15 gives life 6.67, coefficient 2.5 and a
        // degressive rate of 0.375.
        double coefficient = life < 3.0 ? 1.0 : life < 5.0 ? 1.5 : life <= 6.0 ? 2.0 : 2.5;
        double degressive = rate * coefficient;
        // The first amount is rounded half up to a whole number: 2400 * 0.375 * 0.5 = 450.
        double first = Math.floor(cost * degressive * firstFraction + 0.5);
        if (period == 0.0)
            return number(first);
        return number(g_2.decliningDepreciation(1.0, first, degressive, cost - first, life, period, salvage));
    }

    /** HYPERLINK(link, [friendly name]): the cell shows the friendly name, or the link. */
    public static Selectable evaluateGroup(Selectable[] args, Traversal t) {
        // Only the shown text is returned: the friendly name when present and not missing, else
        // the link. An error in the one chosen comes back as the result.
        return args.length > 1 && !absent(args, 1) ? args[1].resolve(t) : args[0].resolve(t);
    }

    /**
     * ROW (isRow) and COLUMN: of the cell being evaluated without an argument, else of the first
     * cell of the reference; 1-based.
     */
    public static Selectable evaluateFlagged(Traversal t, boolean isRow, Selectable[] args) {
        // With no argument the cell being evaluated is used; t.row and t.column are 0-based, hence
        // the + 1.
        if (args == null || absent(args, 0))
            return new NumberValue((isRow ? t.row : t.column) + 1);
        Selectable ref = LookupFunctions.unwrapReference(t, args[0]);
        if (ref.isError())
            return ref;
        // A value that is a reference but not a ReferenceValue is dereferenced once more before
        // the check; anything else gives #VALUE!.
        if (!(ref instanceof ReferenceValue) && ref.isReference())
            ref = ref.dereference(t);
        if (!(ref instanceof ReferenceValue))
            return ErrorValue.VALUE;
        AreaRef area = ((ReferenceValue) ref).area;
        // Only the top-left cell counts, so ROW of B3:D9 is 3. The column field is masked with
        // AreaRef.COLUMN_MASK, as everywhere in this file.
        return new NumberValue((isRow ? area.firstRow : area.firstColumn & AreaRef.COLUMN_MASK) + 1);
    }

    /**
     * OFFSET(reference, rows, columns, [height], [width]): the reference moved by rows and
     * columns, sized height by width (the reference's own size by default; a negative size
     * extends up or left). #REF! when it leaves the sheet or has no cells.
     */
    public static Selectable evaluateDirected(int flags, Selectable[] args, Traversal t) {
        Selectable ref = LookupFunctions.unwrapReference(t, args[0]);
        if (ref.isError())
            return ref;
        if (!(ref instanceof ReferenceValue))
            return ErrorValue.VALUE;
        AreaRef area = ((ReferenceValue) ref).area;
        double[] v = new double[4];
        boolean[] given = new boolean[4];
        ErrorValue error = readNumbers(args, 1, 4, v, given, t);
        if (error != null)
            return error;
        // The row and column offsets and the optional height and width are the four numbers after
        // the reference. Height and width default to the reference's own size, and a zero size
        // gives #REF!.
        int height = given[2] ? (int) v[2] : area.rowCount();
        int width = given[3] ? (int) v[3] : area.columnCount();
        if (height == 0 || width == 0)
            return ErrorValue.REF;
        int firstRow = area.firstRow + (int) v[0];
        int firstColumn = (area.firstColumn & AreaRef.COLUMN_MASK) + (int) v[1];
        // A negative size counts back from the moved corner. From A1 with rows 2, columns 1 and
        // height -2, firstRow is 2 and lastRow is 2 - 2 + 1 = 1, so the result is B2:B3.
        int lastRow = firstRow + height + (height > 0 ? -1 : 1);
        int lastColumn = firstColumn + width + (width > 0 ? -1 : 1);
        int top = Math.min(firstRow, lastRow);
        int bottom = Math.max(firstRow, lastRow);
        int left = Math.min(firstColumn, lastColumn);
        int right = Math.max(firstColumn, lastColumn);
        // Rows run from 0 to 1048575 and columns from 0 to AreaRef.COLUMN_MASK; any edge outside
        // gives #REF!. The call's flags carry over to the new reference.
        if (top < 0 || bottom > 1048575 || left < 0 || right > AreaRef.COLUMN_MASK)
            return ErrorValue.REF;
        return new ReferenceValue(flags, area.withBounds(top, left, bottom, right));
    }

    /**
     * INDIRECT(text, [a1]): the reference written in text, A1 style (or R1C1 when a1 is false),
     * optionally after a sheet name and '!'; #REF! when the text is no reference or names no sheet.
     */
    public static Selectable evaluateLogical(Selectable[] args, Traversal t, int flags) {
        Object text = readText(args[0], t);
        if (text instanceof Selectable)
            return (Selectable) text;
        boolean a1 = true;
        if (!absent(args, 1)) {
            Object flag = readBoolean(args[1], t);
            if (flag instanceof Selectable)
                return (Selectable) flag;
            a1 = (Boolean) flag;
        }
        String refText = ((String) text).trim();
        CellAddress sheet = null;
        // The last '!' splits off the sheet name. A name in apostrophes loses them and has doubled
        // apostrophes undone, so 'It''s'!A1 looks up the sheet It's.
        int bang = refText.lastIndexOf('!');
        if (bang >= 0) {
            String name = refText.substring(0, bang);
            if (name.length() > 1 && name.startsWith("'") && name.endsWith("'"))
                name = name.substring(1, name.length() - 1).replace("''", "'");
            Worksheet2 info = t.context.workbook.getSheetByName(name);
            if (info == null)
                return ErrorValue.REF;
            // The sheet's index goes into both index fields of the CellAddress. Without a sheet
            // name the address stays null.
            sheet = new CellAddress(0, info.sheetIndex, info.sheetIndex);
            refText = refText.substring(bang + 1);
        }
        // Upper-casing happens only after the sheet name is split off, so the sheet lookup keeps
        // its case while both reference parsers see capitals.
        refText = refText.toUpperCase(Locale.ROOT);
        int[] bounds = a1 ? parseA1Area(refText) : parseR1C1Area(refText, t.row, t.column);
        if (bounds == null)
            return ErrorValue.REF;
        // A single cell becomes a plain AreaRef; a range is built with createBounded from the four
        // bounds.
        AreaRef area = bounds[0] == bounds[2] && bounds[1] == bounds[3] ? new AreaRef(bounds[0], bounds[1])
                : AreaRef.createBounded(null, bounds[0], bounds[1], bounds[2], bounds[3]);
        area.address = sheet;
        return new ReferenceValue(flags, area);
    }

    /** First row, first column, last row, last column of "A1", "A1:B2", "A:B" or "1:2"; null if none. */
    private static int[] parseA1Area(String text) {
        char[] chars = text.toCharArray();
        int colon = text.indexOf(':');
        // An empty text is no reference.
        if (chars.length == 0)
            return null;
        // Each side of a colon is parsed on its own. A negative row or column part means that part
        // was left out, as in whole columns A:B or whole rows 1:2. Without a colon both parts must
        // be present.
        int[] first = CellNames.parseReference(chars, 0, colon < 0 ? chars.length - 1 : colon - 1, colon >= 0);
        int[] last = colon < 0 ? first : CellNames.parseReference(chars, colon + 1, chars.length - 1, true);
        if (first == null || last == null || (colon < 0 && (first[0] < 0 || first[1] < 0)))
            return null;
        // Both ends must leave out the same parts, so A1:B is refused.
        if ((first[0] < 0) != (last[0] < 0) || (first[1] < 0) != (last[1] < 0))
            return null;
        // A missing part spans the whole sheet in that direction: A:B gives rows 0 to 1048575 in
        // columns 0 to 1. The given parts are ordered, so B2:A1 gives the same bounds as A1:B2.
        int top = first[0] < 0 ? 0 : Math.min(first[0], last[0]);
        int bottom = first[0] < 0 ? 1048575 : Math.max(first[0], last[0]);
        int left = first[1] < 0 ? 0 : Math.min(first[1], last[1]);
        int right = first[1] < 0 ? AreaRef.COLUMN_MASK : Math.max(first[1], last[1]);
        return new int[]{top, left, bottom, right};
    }

    /** An R1C1 cell or area: R2C3, R[-1]C[2] (relative to row, column), R1C1:R2C2; null if none. */
    private static int[] parseR1C1Area(String text, int row, int column) {
        int colon = text.indexOf(':');
        int[] first = parseR1C1(colon < 0 ? text : text.substring(0, colon), row, column);
        int[] last = colon < 0 ? first : parseR1C1(text.substring(colon + 1), row, column);
        if (first == null || last == null)
            return null;
        // The two corners are ordered into top, left, bottom, right, as in parseA1Area.
        return new int[]{Math.min(first[0], last[0]), Math.min(first[1], last[1]), Math.max(first[0], last[0]),
                Math.max(first[1], last[1])};
    }

    private static int[] parseR1C1(String text, int row, int column) {
        // Only whole R1C1 forms match, such as R, C, R5C and RC[2]; the pattern is compiled again
        // on every call.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("R(\\[-?\\d+\\]|\\d+)?C(\\[-?\\d+\\]|\\d+)?").matcher(text);
        if (!m.matches())
            return null;
        int r = r1c1Part(m.group(1), row);
        int c = r1c1Part(m.group(2), column);
        // Results outside the sheet are no reference, including -1 from an unreadable number. At
        // 0-based row 4, R[-1]C2 gives row 3, column 1.
        if (r < 0 || r > 1048575 || c < 0 || c > AreaRef.COLUMN_MASK)
            return null;
        return new int[]{r, c};
    }

    /** A part's 0-based index: absent is the current one, [n] is relative to it, n is 1-based. */
    private static int r1c1Part(String part, int current) {
        if (part == null)
            return current;
        try {
            // The brackets are dropped and the offset is added to the current 0-based index.
            if (part.startsWith("["))
                return current + Integer.parseInt(part.substring(1, part.length() - 1));
            // A plain number is 1-based, so R1 is row 0; R0 gives -1, which the caller refuses.
            return Integer.parseInt(part) - 1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * CELL(info_type, [reference]) for the info types read from the reference itself: "address",
     * "row", "col", "contents" and "type" (b blank, l text, v other) of its first cell, or of the
     * cell being evaluated. Other info types give #VALUE!.
     */
    public static Selectable evaluateBlank(Selectable[] args, Traversal t) {
        Object info = readText(args[0], t);
        if (info instanceof Selectable)
            return (Selectable) info;
        AreaRef area;
        if (absent(args, 1)) {
            // Without a reference the cell being evaluated is used.
            area = new AreaRef(t.row, t.column);
        } else {
            Selectable ref = LookupFunctions.unwrapReference(t, args[1]);
            if (ref.isError())
                return ref;
            if (!(ref instanceof ReferenceValue))
                return ErrorValue.VALUE;
            area = ((ReferenceValue) ref).area;
        }
        int row = area.firstRow;
        int column = area.firstColumn & AreaRef.COLUMN_MASK;
        // The info type is matched without regard to case.
        switch (((String) info).toLowerCase(Locale.ROOT)) {
            case "address":
                // address always answers in absolute A1 style without a sheet, such as $B$3.
                return address(row + 1, column + 1, 1, true, null);
            case "row":
                return new NumberValue(row + 1);
            case "col":
                return new NumberValue(column + 1);
            case "contents":
            case "type": {
                // contents and type read a single cell, the top-left one of the area. They keep
                // the area's sheet address and dereference a fresh ReferenceValue with flags 0.
                AreaRef cell = new AreaRef(row, column);
                cell.address = area.address;
                Selectable value = new ReferenceValue(0, cell).dereference(t);
                if (((String) info).equalsIgnoreCase("contents"))
                    return value;
                // type gives b for an empty cell, l for text and v for anything else.
                return new TextValue(value.isEmpty() ? "b" : value.isText() ? "l" : "v");
            }
            default:
                return ErrorValue.VALUE;
        }
    }

    // ---- functions numbered 485 and up ----
    // FunctionCall hands these numbers on, but no name table for numbers from 485 stands anywhere in
    // the tree (FunctionId reads POI's table, which stops below them), so what each computes is not
    // known. Decided (sessions 6 and 8): such a function gives #NAME?, as FunctionCall's default
    // branch gives for a number it does not know.

    /** Function 503: unnamed, so #NAME? (see above). */
    public static Selectable evaluateMixed(int id, Selectable[] args, Traversal t) {
        // These four entry points never resolve their arguments, so an error among them does not
        // replace #NAME?.
        return ErrorValue.NAME;
    }

    /** Function 561: unnamed, so #NAME? (see above). */
    public static Selectable evaluateList(Selectable[] args, Traversal t) {
        return ErrorValue.NAME;
    }

    /** Function 569: unnamed, so #NAME? (see above). */
    public static Selectable evaluateSpread(Selectable[] args, Traversal t) {
        return ErrorValue.NAME;
    }

    /** Function 571: unnamed, so #NAME? (see above). */
    public static Selectable evaluateJoin(Selectable[] args, Traversal t) {
        return ErrorValue.NAME;
    }
}
