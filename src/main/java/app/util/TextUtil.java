/*
 * Gathers static helpers for the formula engine: text conversions of values and builders, pixel
 * and point conversions, chart-type range tests, and the bodies of worksheet functions that a
 * caller selects by function number. Most function entries follow one path: each argument is
 * dereferenced through the Traversal, read by readNumbers or readText, and the first error met is
 * returned unchanged before any arithmetic. A computed double then passes through number(), which
 * turns NaN or infinity into #NUM!. The class holds no state, so its methods may be called in any
 * order.
 */
package app.util;

/** Text conversions shared by the engine: builders to strings, values to their text. */
public final class TextUtil {
    /** A value's text: "" for none, whole doubles without a fraction ("3"), else the value's own text. */
    public static String toText(Object value) {
        // Null maps to empty text rather than "null", so callers can concatenate results without a
        // null check.
        if (value == null) {
            return "";
        }
        // Double and Float both go through DocUtils.formatDouble on the widened double value;
        // other Number types such as Integer or Long fall through to toString below.
        if (value instanceof Double || value instanceof Float) {
            return DocUtils.formatDouble(((Number) value).doubleValue());
        }
        return value.toString();
    }

    /**
     * A call with a bare null literal resolves to this overload, because StringBuilder is more
     * specific than Object, so it throws NullPointerException instead of giving "" as
     * toText(Object) does; the builder aliases below behave the same way.
     */
    public static String toText(StringBuilder sb) {
        return sb.toString();
    }

    /**
     * asString, asText, stringValue, toDisplayString and valueOf(Object) all forward to toText, so
     * they share its null and floating-point handling.
     */
    public static String asString(Object value) {
        return toText(value);
    }

    public static String asString(StringBuilder sb) {
        return sb.toString();
    }

    public static String asText(Object value) {
        return toText(value);
    }

    public static String stringValue(Object value) {
        return toText(value);
    }

    public static String toDisplayString(Object value) {
        return toText(value);
    }

    /**
     * Java picks the valueOf overload from the argument's static type, so a StringBuilder held in
     * an Object variable comes here and still gives its contents through toString.
     */
    public static String valueOf(Object value) {
        return toText(value);
    }

    public static String valueOf(StringBuilder sb) {
        return sb.toString();
    }

    public static String build(StringBuilder sb) {
        return sb.toString();
    }

    public static String buildString(StringBuilder sb) {
        return sb.toString();
    }

    public static String builderToString(StringBuilder sb) {
        return sb.toString();
    }

    public static String text(StringBuilder sb) {
        return sb.toString();
    }

    public static String extract(StringBuilder sb) {
        return sb.toString();
    }

    public static String fromBuilder(StringBuilder sb) {
        return sb.toString();
    }

    public static String finish(StringBuilder sb) {
        return sb.toString();
    }

    public static String stringOf(StringBuilder sb) {
        return sb.toString();
    }

    public static char[] toCharArray(StringBuilder sb) {
        // The array is new and sized to the builder's current length, so later appends to the
        // builder do not change it.
        char[] chars = new char[sb.length()];
        sb.getChars(0, sb.length(), chars, 0);
        return chars;
    }

    public static StringBuilder builder(String start) {
        // Passing a null start makes the StringBuilder constructor throw NullPointerException.
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    /** Appends the number and the tail to the builder, and returns the text. */
    public static String concat(StringBuilder sb, int number, String tail) {
        // The caller's builder is changed in place: a builder holding "A", with 5 and ":", returns
        // "A5:" and still holds "A5:" afterwards.
        return sb.append(number).append(tail).toString();
    }

    public static boolean isEmpty(String s) {
        // isEmpty, isNullOrEmpty and hasText all rest on StringUtil.isEmpty; hasText is its
        // negation, so the three agree on null and "".
        return StringUtil.isEmpty(s);
    }

    public static boolean isNullOrEmpty(String s) {
        return StringUtil.isEmpty(s);
    }

    public static boolean hasText(String s) {
        return !StringUtil.isEmpty(s);
    }

    public static boolean sameText(String a, String b) {
        // Case-insensitive comparison is delegated entirely to StringUtil.equalsIgnoreCase.
        return StringUtil.equalsIgnoreCase(a, b);
    }

    /**
     * The ^ operator: base to the power exponent. 0^0, a negative base with a fractional exponent
     * and results too large give #NUM!; 0 to a negative power gives #DIV/0!.
     */
    public static app.shape.Selectable power(double base, double exponent) {
        // A zero base is handled before Math.pow because Math.pow(0, 0) returns 1 and Math.pow(0,
        // -1) returns infinity, which the generic check below would report as #NUM! rather than
        // #DIV/0!.
        if (base == 0.0) {
            if (exponent == 0.0) {
                return app.shape.ErrorValue.NUM;
            }
            if (exponent < 0.0) {
                return app.shape.ErrorValue.DIV0;
            }
        }
        double result = Math.pow(base, exponent);
        // Math.pow gives NaN for a negative base with a fractional exponent, such as (-8)^0.5, and
        // infinity on overflow, such as 10^400; both become #NUM!.
        if (Double.isNaN(result) || Double.isInfinite(result)) {
            return app.shape.ErrorValue.NUM;
        }
        return new app.shape.NumberValue(result);
    }

    /** Copies what is left of input to output. */
    public static void copyStream(java.io.InputStream input, app.io.ByteStream output) {
        // An IOException from the stream is rethrown as the unchecked SheetStateException, keeping
        // the cause and its message.
        try {
            // One 8192-byte buffer is reused for every read, so memory stays fixed however long
            // the stream is.
            byte[] buffer = new byte[8192];
            int n;
            // InputStream.read with a nonzero length blocks until it returns at least one byte or
            // -1 at the end, so the loop stops exactly at end of stream.
            while ((n = input.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            throw new app.shape.SheetStateException(e, e.getMessage());
        }
    }

    /** Copies what is left of source to output. */
    public static void copyStream(app.io.ByteSource source, app.io.ByteStream output) {
        // Unlike the InputStream overload, exceptions thrown by the source or the output propagate
        // as they are, without wrapping.
        byte[] buffer = new byte[8192];
        int n;
        // The copy ends at the first read that yields no bytes.
        while ((n = source.read(buffer, 0, buffer.length)) > 0) {
            output.write(buffer, 0, n);
        }
    }

    /** All bytes left in input; input is closed afterwards when close is set. */
    public static byte[] readAll(java.io.InputStream input, boolean close) {
        return StringUtil2.readAll(input, close);
    }

    /** The workbook's character width: the widest digit of its default font, in pixels. */
    public static int charWidth(app.shape.Workbook3 workbook) {
        return StringUtil2.maxDigitWidth(workbook);
    }

    /** Pixels at the screen resolution as points (1/72 inch). */
    public static double pixelsToPoints(int pixels, app.shape.Workbook3 workbook) {
        // The workbook does not enter the calculation; the resolution comes from
        // TimeSource.getDpi. At 96 dpi, 96 pixels give 72.0 points and 4 pixels give 3.0.
        return pixels * 72.0 / app.pdf.TimeSource.getDpi();
    }

    /** Points as whole pixels at the screen resolution. */
    public static int pointsToPixels(double points, app.shape.Workbook3 workbook) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: at 96
        // dpi, 10 points is 13.33 and gives 13, while 7.5 points is exactly 10 and gives 10.
        // Negative results round toward zero after the shift, so -1.2 gives 0.
        return (int) (points * app.pdf.TimeSource.getDpi() / 72.0 + 0.5);
    }

    /** A width in pixels as points (ScaledValueProvider's name for pixelsToPoints). */
    public static double scaleValue(int pixels, app.shape.Workbook3 workbook) {
        // Gives exactly what pixelsToPoints gives for the same arguments.
        return pixelsToPoints(pixels, workbook);
    }

    /** The pie chart types (44-49: pie, 3-D pie, pie of pie, exploded pies, bar of pie). */
    public static boolean isCircular(int chartType) {
        // Both bounds are inclusive, so 44 and 49 count while 43 and 50 do not.
        return chartType >= 44 && chartType <= 49;
    }

    /** The line chart types, 3-D line among them (37-43): their series are lines, with no area of their own. */
    public static boolean isPrimaryKind(int chartType) {
        return chartType >= 37 && chartType <= 43;
    }

    /** The scatter chart types (60-64): their series are markers and lines, with no area of their own. */
    public static boolean isSecondaryKind(int chartType) {
        return chartType >= 60 && chartType <= 64;
    }

    /** The stock chart types without a volume column (65 high-low-close, 66 open-high-low-close): all their series are lines. */
    public static boolean isInlineOnlyKind(int chartType) {
        return chartType == 65 || chartType == 66;
    }

    /** The doughnut chart types (35, 36: doughnut and exploded doughnut). */
    public static boolean isRing(int chartType) {
        // The five ranges tested here and above (35-36, 37-43, 44-49, 60-64, 65-66) do not
        // overlap, so a chart type answers true to at most one of these tests.
        return chartType == 35 || chartType == 36;
    }

    // ---- worksheet functions that FunctionCall.resolve hands on by function number ----

    private static boolean absent(app.shape.Selectable[] args, int index) {
        // Three cases count alike as absent: an index past the end of args, a null slot, and an
        // argument whose isMissing is true; callers rely on this so optional trailing arguments
        // need no length check.
        return index >= args.length || args[index] == null || args[index].isMissing();
    }

    /** Reads count numbers from args[from] under the conversion flags; the first error, or null. */
    public static app.shape.Selectable readNumbers(app.shape.Selectable[] args, int from, int count, int flags, double[] out,
            boolean[] given, app.shape.Traversal t) {
        // out[i] is left as it was for an absent argument, so with a fresh array it reads as 0.0;
        // for example ROUND with its digits omitted rounds to 0 digits. given[i] is the only way
        // to tell an omitted argument from an explicit 0.
        for (int i = 0; i < count; i++) {
            if (absent(args, from + i)) {
                given[i] = false;
                continue;
            }
            // Dereferencing comes before the error test, so a reference to a cell holding an error
            // yields that error.
            app.shape.Selectable value = args[from + i].dereference(t);
            if (value.isError())
                return value;
            // copyFor converts under the caller's flags; a null result means the value cannot
            // become a number, which gives #VALUE!.
            app.shape.NumberValue number = value.copyFor(flags, t);
            if (number == null)
                return app.shape.ErrorValue.VALUE;
            // Reading stops at the first error, so later arguments are never dereferenced and
            // their out and given slots keep their old values.
            out[i] = number.value;
            given[i] = true;
        }
        return null;
    }

    /** The text of an argument, or the error it gives. */
    private static Object readText(app.shape.Selectable arg, app.shape.Traversal t) {
        // The result is either a String or an error Selectable; callers tell the two apart with
        // instanceof.
        app.shape.Selectable value = arg.dereference(t);
        if (value.isError())
            return value;
        app.shape.TextValue text = value.evaluate(t);
        // evaluate gives null when the value has no text form, and that is reported as #VALUE!.
        return text == null ? app.shape.ErrorValue.VALUE : text.text;
    }

    private static app.shape.Selectable number(double value) {
        // Every numeric result in this class funnels through here, so NaN or infinity from any
        // formula surfaces as #NUM! rather than as a number.
        if (Double.isNaN(value) || Double.isInfinite(value))
            return app.shape.ErrorValue.NUM;
        return new app.shape.NumberValue(value);
    }

    private static app.shape.Selectable bool(boolean value) {
        // Returns the shared TRUE and FALSE constants rather than new objects, which also lets
        // evaluateUnary cast the result to BoolValue.
        return value ? app.shape.BoolValue.TRUE : app.shape.BoolValue.FALSE;
    }

    private static double roundTo(double value, double digits, java.math.RoundingMode mode) {
        // NaN and infinity are passed through because Double.toString would give "NaN" or
        // "Infinity", which the BigDecimal constructor rejects with NumberFormatException.
        if (Double.isNaN(value) || Double.isInfinite(value))
            return value;
        // Going through Double.toString rounds the shortest decimal text of the double, so 2.675
        // rounds HALF_UP at 2 digits to 2.68, where new BigDecimal(2.675) would see the binary
        // value just below and give 2.67. Digits are truncated by the cast (1.9 becomes 1), and
        // negative digits round left of the point: 1234.5 at -1 gives 1230.
        return new java.math.BigDecimal(Double.toString(value)).setScale((int) digits, mode).doubleValue();
    }

    /**
     * The IS functions: ISNA (2), ISERROR (3), ISREF (105), ISERR (126), ISTEXT (127), ISNUMBER
     * (128), ISBLANK (129), ISNONTEXT (190), ISLOGICAL (198). They never give an error.
     */
    public static app.shape.BoolValue evaluateUnary(int id, app.shape.Traversal t, app.shape.Selectable arg) {
        // ISREF is answered before dereferencing, because dereferencing would replace the
        // reference with the cell's value; resolveReference keeps the reference form.
        if (id == 105)
            return (app.shape.BoolValue) bool(android.support.v4.media.FormulaFunctions.resolveReference(t, arg).isReference());
        // Every other IS test looks at the dereferenced value, so a reference is judged by the
        // contents of the cell it points to.
        app.shape.Selectable value = arg.dereference(t);
        switch (id) {
            case 2:
                return (app.shape.BoolValue) bool(value == app.shape.ErrorValue.NA);
            case 3:
                return (app.shape.BoolValue) bool(value.isError());
            case 126:
                // The #N/A test compares by identity with the shared ErrorValue.NA constant, as
                // ISNA does above.
                return (app.shape.BoolValue) bool(value.isError() && value != app.shape.ErrorValue.NA);
            case 127:
                return (app.shape.BoolValue) bool(value.isText());
            case 128:
                return (app.shape.BoolValue) bool(value.isNumber());
            case 129:
                return (app.shape.BoolValue) bool(value.isEmpty());
            case 190:
                return (app.shape.BoolValue) bool(!value.isText());
            // Any id not listed, 198 included, falls here and tests for a boolean.
            default:
                return (app.shape.BoolValue) bool(value.isBoolean());
        }
    }

    /**
     * Functions of count numbers read under the conversion flags: one (SIN ... DEGREES, FACT, CHAR,
     * EVEN, ODD, FISHER, NORMSDIST, GAMMALN, FACTDOUBLE, SQRTPI, ERFC, ISEVEN, ISODD; CHOOSE's index),
     * two (ROUND, MOD, ATAN2, ROUNDUP/DOWN, CHIDIST, CHIINV, COMBIN, FLOOR, CEILING, PERMUT, TINV,
     * POWER, QUOTIENT, MROUND, the Bessel functions, DOLLARDE/FR, NOMINAL, EFFECT, RANDBETWEEN),
     * three (DATE, TIME, SLN, CONFIDENCE, CRITBINOM, FDIST, FINV, GAMMAINV, LOGNORMDIST, LOGINV,
     * NEGBINOMDIST, NORMINV, STANDARDIZE, TDIST) or four (SYD, HYPGEOMDIST, ISPMT).
     */
    public static app.shape.Selectable evaluateMultiArg(int id, app.shape.Selectable[] args, app.shape.Traversal t, int flags, int count) {
        double[] v = new double[count];
        boolean[] given = new boolean[count];
        // Absent arguments are left at 0.0 in v and are not treated as errors; count must be at
        // least 1, because v[0] is read unconditionally.
        app.shape.Selectable error = readNumbers(args, 0, count, flags, v, given, t);
        if (error != null)
            return error;
        double x = v[0];
        switch (id) {
            case 15: return number(Math.sin(x));
            case 16: return number(Math.cos(x));
            case 17: return number(Math.tan(x));
            case 18: return number(Math.atan(x));
            case 20: return x < 0.0 ? app.shape.ErrorValue.NUM : number(Math.sqrt(x));
            case 21: return number(Math.exp(x));
            case 22: return x <= 0.0 ? app.shape.ErrorValue.NUM : number(Math.log(x));
            case 23: return x <= 0.0 ? app.shape.ErrorValue.NUM : number(Math.log10(x));
            case 24: return number(Math.abs(x));
            case 25: return number(Math.floor(x));
            case 26: return number(Math.signum(x));
            case 98: return Math.abs(x) > 1.0 ? app.shape.ErrorValue.NUM : number(Math.asin(x));
            case 99: return Math.abs(x) > 1.0 ? app.shape.ErrorValue.NUM : number(Math.acos(x));
            // The index is truncated toward zero, so 2.9 picks 2.
            case 100: {
                int index = (int) x;
                // args[0] is the index itself, so CHOOSE(2, "a", "b") returns args[2], "b". The
                // chosen argument comes back as it stands, without dereferencing, and only the
                // index was read as a number, so the unchosen arguments are never evaluated.
                return index < 1 || index >= args.length ? app.shape.ErrorValue.VALUE : args[index];
            }
            case 111: {
                // The code is truncated (3.9 gives 3), and the single byte is decoded with the
                // windows-1252 charset.
                int code = (int) x;
                if (code < 1 || code > 255)
                    return app.shape.ErrorValue.VALUE;
                return new app.shape.TextValue(new String(new byte[]{(byte) code}, java.nio.charset.Charset.forName("windows-1252")));
            }
            case 184:
            case 415: {
                // FACT steps down by 1 and FACTDOUBLE by 2 after truncation: FACT(5) = 5*4*3*2 =
                // 120 and FACTDOUBLE(7) = 7*5*3 = 105, while 0 and 1 leave result at 1. FACT(171)
                // overflows to infinity, which number() turns into #NUM!.
                if (x < 0.0)
                    return app.shape.ErrorValue.NUM;
                double result = 1.0;
                for (int n = (int) x; n > 1; n -= id == 184 ? 1 : 2)
                    result *= n;
                return number(result);
            }
            case 229: return number(Math.sinh(x));
            case 230: return number(Math.cosh(x));
            case 231: return number(Math.tanh(x));
            // The inverse hyperbolic sine as log(x + sqrt(x*x + 1)), defined for every x.
            case 232: return number(Math.log(x + Math.sqrt(x * x + 1.0)));
            // The inverse hyperbolic cosine as log(x + sqrt(x*x - 1)), which needs x of at least
            // 1.
            case 233: return x < 1.0 ? app.shape.ErrorValue.NUM : number(Math.log(x + Math.sqrt(x * x - 1.0)));
            // The inverse hyperbolic tangent as half of log((1 + x) / (1 - x)); at |x| of 1 or
            // more the log would be infinite or undefined.
            case 234: return Math.abs(x) >= 1.0 ? app.shape.ErrorValue.NUM : number(0.5 * Math.log((1.0 + x) / (1.0 - x)));
            // Commons Math's logGamma is used only on positive x; zero and negatives give #NUM!
            // here.
            case 271: return x <= 0.0 ? app.shape.ErrorValue.NUM : number(org.apache.commons.math3.special.Gamma.logGamma(x));
            case 279: {
                // Rounds away from zero to an even number: 3 gives ceil(1.5) * 2 = 4, -3 gives -4,
                // and 4 and 0 stay as they are.
                double up = Math.ceil(Math.abs(x) / 2.0) * 2.0;
                return number(x < 0.0 ? -up : up);
            }
            // Same formula as 234, with the same open interval (-1, 1).
            case 283: return Math.abs(x) >= 1.0 ? app.shape.ErrorValue.NUM : number(0.5 * Math.log((1.0 + x) / (1.0 - x)));
            case 284: return number(Math.tanh(x));
            // The standard normal cumulative distribution at x.
            case 294: return number(normal(0.0, 1.0).cumulativeProbability(x));
            // The bounds 0 and 1 are excluded because the inverse there would be minus or plus
            // infinity.
            case 296: return x <= 0.0 || x >= 1.0 ? app.shape.ErrorValue.NUM : number(normal(0.0, 1.0).inverseCumulativeProbability(x));
            case 298: {
                // Rounds away from zero to an odd number: 2 gives ceil(0.5) * 2 + 1 = 3, 3 stays
                // 3, 0 gives 1, and -2 gives -3.
                double up = Math.ceil((Math.abs(x) - 1.0) / 2.0) * 2.0 + 1.0;
                return number(x < 0.0 ? -up : up);
            }
            case 342: return number(Math.toRadians(x));
            case 343: return number(Math.toDegrees(x));
            // Square root of x times pi, defined only for x of 0 or more.
            case 416: return x < 0.0 ? app.shape.ErrorValue.NUM : number(Math.sqrt(x * Math.PI));
            case 424: return number(org.apache.commons.math3.special.Erf.erfc(x));
            // The absolute value is floored before the parity test, so -3.7 counts as 3 and is
            // odd; fractions never change the answer.
            case 420: return bool(((long) Math.floor(Math.abs(x))) % 2 == 0);
            case 421: return bool(((long) Math.floor(Math.abs(x))) % 2 != 0);
            default:
                // Ids not listed above go to the handler for the caller's count; an id paired with
                // the wrong count, or any count outside 2 to 4, ends in that handler's default or
                // here as #NAME?.
                return count == 2 ? twoNumbers(id, x, v[1]) : count == 3 ? threeNumbers(id, t, x, v[1], v[2])
                        : count == 4 ? fourNumbers(id, v) : app.shape.ErrorValue.NAME;
        }
    }

    private static org.apache.commons.math3.distribution.NormalDistribution normal(double mean, double sd) {
        // The null RandomGenerator is only consulted by Commons Math for sampling, which these
        // calls never do.
        return new org.apache.commons.math3.distribution.NormalDistribution(null, mean, sd);
    }

    private static app.shape.Selectable twoNumbers(int id, double x, double y) {
        switch (id) {
            // HALF_UP rounds ties away from zero, so ROUND(-2.5, 0) gives -3.
            case 27: return number(roundTo(x, y, java.math.RoundingMode.HALF_UP));
            // UP moves away from zero and DOWN toward it: ROUNDUP(3.21, 1) gives 3.3 and
            // ROUNDDOWN(-3.29, 1) gives -3.2.
            case 212: return number(roundTo(x, y, java.math.RoundingMode.UP));
            case 213: return number(roundTo(x, y, java.math.RoundingMode.DOWN));
            case 39:
                // The result takes the divisor's sign: MOD(-3, 2) is -3 - 2 * floor(-1.5) = 1, and
                // MOD(3, -2) is 3 + 2 * floor(-1.5) = -1.
                return y == 0.0 ? app.shape.ErrorValue.DIV0 : number(x - y * Math.floor(x / y));
            case 97:
                // The sheet passes x first while Math.atan2 takes y first, hence the swapped
                // order; both zero gives #DIV/0!.
                return x == 0.0 && y == 0.0 ? app.shape.ErrorValue.DIV0 : number(Math.atan2(y, x));
            case 274:
                if (x < 0.0 || y < 1.0)
                    return app.shape.ErrorValue.NUM;
                // The right tail is 1 minus the cumulative probability, with the degrees of
                // freedom floored.
                return number(1.0 - new org.apache.commons.math3.distribution.ChiSquaredDistribution(null, Math.floor(y)).cumulativeProbability(x));
            case 275:
                if (x < 0.0 || x > 1.0 || y < 1.0)
                    return app.shape.ErrorValue.NUM;
                // Inverting at 1 - x turns the right-tail probability x into the left-tail
                // quantile Commons Math expects.
                return number(new org.apache.commons.math3.distribution.ChiSquaredDistribution(null, Math.floor(y)).inverseCumulativeProbability(1.0 - x));
            case 276:
            case 299: {
                // Both values are floored before the checks, so COMBIN(5.9, 2) works on 5.
                double n = Math.floor(x);
                double k = Math.floor(y);
                if (n < 0.0 || k < 0.0 || n < k)
                    return app.shape.ErrorValue.NUM;
                double result = 1.0;
                for (int i = 0; i < k; i++)
                    result = id == 276 ? result * (n - i) / (i + 1) : result * (n - i);
                return number(id == 276 ? Math.rint(result) : result);
            }
            case 285:
            case 288:
                // A zero significance gives 0 for x = 0 and #DIV/0! otherwise; a positive x with a
                // negative significance gives #NUM!.
                if (y == 0.0)
                    return x == 0.0 ? new app.shape.NumberValue(0.0) : app.shape.ErrorValue.DIV0;
                if (x > 0.0 && y < 0.0)
                    return app.shape.ErrorValue.NUM;
                // FLOOR(7, 2) is floor(3.5) * 2 = 6 and CEILING(7, 2) is 8; FLOOR(-7, 2) is
                // floor(-3.5) * 2 = -8, while FLOOR(-7, -2) is floor(3.5) * -2 = -6.
                return number((id == 285 ? Math.floor(x / y) : Math.ceil(x / y)) * y);
            case 332:
                if (x <= 0.0 || x > 1.0 || y < 1.0)
                    return app.shape.ErrorValue.NUM;
                // The two-tailed probability x is halved, so TINV(0.05, 10) is the t quantile at
                // 0.975 with 10 degrees of freedom.
                return number(new org.apache.commons.math3.distribution.TDistribution(null, Math.floor(y)).inverseCumulativeProbability(1.0 - x / 2.0));
            case 337:
                // POWER uses the same zero-base and overflow rules as the ^ operator.
                return power(x, y);
            case 417:
                // The cast to long truncates toward zero, so QUOTIENT(-7, 2) is -3.
                return y == 0.0 ? app.shape.ErrorValue.DIV0 : number((long) (x / y));
            case 422:
                if (y == 0.0)
                    return new app.shape.NumberValue(0.0);
                // The product is negative only when the signs differ; x = 0 passes and gives 0.
                if (x * y < 0.0)
                    return app.shape.ErrorValue.NUM;
                // MROUND(10, 3) rounds 3.333 to 3 and gives 9; MROUND(-10, -3) rounds 3.333 to 3
                // and gives -9.
                return number(roundTo(x / y, 0, java.math.RoundingMode.HALF_UP) * y);
            case 425:
            case 426:
            case 427:
            case 428:
                // The order is floored before the integrals, which take it as an integer.
                return bessel(id, x, Math.floor(y));
            case 443:
            case 444: {
                // A fraction below 0 gives #NUM!; one from 0 up to 1 floors to 0 and gives
                // #DIV/0!.
                double fraction = Math.floor(y);
                if (fraction < 0.0)
                    return app.shape.ErrorValue.NUM;
                if (fraction < 1.0)
                    return app.shape.ErrorValue.DIV0;
                // The whole part is truncated toward zero, so the fractional part keeps the sign
                // of x.
                double whole = x < 0.0 ? Math.ceil(x) : Math.floor(x);
                // scale is the smallest power of ten not below fraction: 16 gives 100, 10 gives
                // 10, 1 gives 1.
                double scale = Math.pow(10.0, Math.ceil(Math.log10(fraction)));
                // DOLLARDE(1.02, 16) is 1 + 0.02 * (100 / 16) = 1.125, and DOLLARFR(1.125, 16) is
                // 1 + 0.125 * 16 / 100 = 1.02.
                return number(whole + (x - whole) * (id == 443 ? scale / fraction : fraction / scale));
            }
            case 445: {
                double periods = Math.floor(y);
                if (x <= 0.0 || periods < 1.0)
                    return app.shape.ErrorValue.NUM;
                // Periods are floored; NOMINAL(0.1, 4) is 4 * (1.1^0.25 - 1), about 0.0965.
                return number(periods * (Math.pow(1.0 + x, 1.0 / periods) - 1.0));
            }
            case 446: {
                double periods = Math.floor(y);
                if (x <= 0.0 || periods < 1.0)
                    return app.shape.ErrorValue.NUM;
                // EFFECT(0.1, 4) is 1.025^4 - 1, about 0.1038.
                return number(Math.pow(1.0 + x / periods, periods) - 1.0);
            }
            case 464: {
                // The bottom is raised and the top lowered to whole numbers, so (1.5, 3.7) draws
                // from 2 and 3.
                double bottom = Math.ceil(x);
                double top = Math.floor(y);
                if (bottom > top)
                    return app.shape.ErrorValue.NUM;
                // Math.random lies in [0, 1), so the result lies in [bottom, top] and equal bounds
                // always give bottom; each recalculation draws anew.
                return number(bottom + Math.floor(Math.random() * (top - bottom + 1.0)));
            }
            default:
                return app.shape.ErrorValue.NAME;
        }
    }

    /** BESSELJ (425), BESSELK (426), BESSELY (427), BESSELI (428) of order n, by their integral forms. */
    private static app.shape.Selectable bessel(int id, double x, double n) {
        // Negative orders give #NUM!, as do non-positive x for the two kinds whose integrands
        // diverge at zero.
        if (n < 0.0 || ((id == 426 || id == 427) && x <= 0.0))
            return app.shape.ErrorValue.NUM;
        switch (id) {
            case 425:
                // Bessel's integral, (1/pi) times the integral of cos(n*theta - x*sin(theta)) over
                // [0, pi], which holds for integer n.
                return number(integrate(th -> Math.cos(n * th - x * Math.sin(th)), 0.0, Math.PI) / Math.PI);
            case 428:
                // (1/pi) times the integral of exp(x*cos(theta)) * cos(n*theta) over [0, pi], for
                // integer n.
                return number(integrate(th -> Math.exp(x * Math.cos(th)) * Math.cos(n * th), 0.0, Math.PI) / Math.PI);
            case 426:
                // The integral of exp(-x*cosh(s)) * cosh(n*s) runs to infinity; the upper limit is
                // cut at 20 and the tail past it is dropped.
                return number(integrate(s -> Math.exp(-x * Math.cosh(s)) * Math.cosh(n * s), 0.0, 20.0));
            default: {
                // sign is (-1)^n, used in the second integral's exp(-n*s) term.
                double sign = ((long) n) % 2 == 0 ? 1.0 : -1.0;
                double first = integrate(th -> Math.sin(x * Math.sin(th) - n * th), 0.0, Math.PI);
                double second = integrate(s -> (Math.exp(n * s) + sign * Math.exp(-n * s)) * Math.exp(-x * Math.sinh(s)), 0.0, 20.0);
                // The first integral over [0, pi] and the second, cut at 20, combine divided by
                // pi.
                return number((first - second) / Math.PI);
            }
        }
    }

    /** Simpson's rule over [a, b]. */
    private static double integrate(java.util.function.DoubleUnaryOperator f, double a, double b) {
        // Simpson's rule needs an even number of intervals; 4000 meets that, and on [0, pi] each
        // step h is about 0.000785.
        int steps = 4000;
        double h = (b - a) / steps;
        double sum = f.applyAsDouble(a) + f.applyAsDouble(b);
        for (int i = 1; i < steps; i++)
            sum += f.applyAsDouble(a + i * h) * (i % 2 == 0 ? 2.0 : 4.0);
        return sum * h / 3.0;
    }

    private static app.shape.Selectable threeNumbers(int id, app.shape.Traversal t, double x, double y, double z) {
        switch (id) {
            case 65: {
                // Fractions are truncated, and years below 1900 get 1900 added, so 99 gives 1999
                // and 0 gives 1900, while -5 gives 1895 and then #NUM!.
                int year = (int) x;
                if (year < 1900)
                    year += 1900;
                if (year < 1900 || year > 9999)
                    return app.shape.ErrorValue.NUM;
                // Months and days overflow by arithmetic from January 1: DATE(2020, 14, 1) is
                // 2021-02-01 and DATE(2020, 3, 0) is 2020-02-29.
                java.time.LocalDate date = java.time.LocalDate.of(year, 1, 1).plusMonths((long) y - 1).plusDays((long) z - 1);
                // Checked again because month and day overflow can move the date out of range.
                if (date.getYear() < 1900 || date.getYear() > 9999)
                    return app.shape.ErrorValue.NUM;
                return t.wrapValue(new app.shape.DateValue(date.getYear(), date.getMonthValue(), date.getDayOfMonth()));
            }
            case 66: {
                // Each part is truncated before summing, and negative parts may cancel: TIME(0,
                // -1, 90) is 30 seconds.
                double seconds = (long) x * 3600.0 + (long) y * 60.0 + (long) z;
                if (seconds < 0.0)
                    return app.shape.ErrorValue.NUM;
                // Wrapping past a day keeps the fraction below 1: TIME(25, 0, 0) is 90000 % 86400
                // = 3600 seconds, or 1/24 of a day.
                return number((seconds % 86400.0) / 86400.0);
            }
            case 142:
                // Gives (x - y) / z, with z zero giving #DIV/0!.
                return z == 0.0 ? app.shape.ErrorValue.DIV0 : number((x - y) / z);
            case 277:
                if (x <= 0.0 || x >= 1.0 || y <= 0.0 || z < 1.0)
                    return app.shape.ErrorValue.NUM;
                // The normal quantile at 1 - x/2 scaled by y / sqrt(floor(z)); x = 0.05 uses the
                // quantile at 0.975, about 1.96.
                return number(normal(0.0, 1.0).inverseCumulativeProbability(1.0 - x / 2.0) * y / Math.sqrt(Math.floor(z)));
            case 278: {
                int trials = (int) x;
                if (trials < 0 || y < 0.0 || y > 1.0 || z < 0.0 || z > 1.0)
                    return app.shape.ErrorValue.NUM;
                org.apache.commons.math3.distribution.BinomialDistribution binomial =
                        new org.apache.commons.math3.distribution.BinomialDistribution(null, trials, y);
                int k = 0;
                // A linear search for the smallest k whose cumulative probability reaches z,
                // capped at trials, so its cost grows with the number of trials.
                while (k < trials && binomial.cumulativeProbability(k) < z)
                    k++;
                return new app.shape.NumberValue(k);
            }
            case 281:
            case 282: {
                // Degrees of freedom must be at least 1 and are floored; the probability for 282
                // must lie in [0, 1].
                if (y < 1.0 || z < 1.0 || (id == 281 ? x < 0.0 : x < 0.0 || x > 1.0))
                    return app.shape.ErrorValue.NUM;
                org.apache.commons.math3.distribution.FDistribution f =
                        new org.apache.commons.math3.distribution.FDistribution(null, Math.floor(y), Math.floor(z));
                // 281 takes the right tail 1 - cdf(x); 282 inverts at 1 - x to turn that
                // right-tail probability into a quantile.
                return number(id == 281 ? 1.0 - f.cumulativeProbability(x) : f.inverseCumulativeProbability(1.0 - x));
            }
            case 287:
                if (x < 0.0 || x > 1.0 || y <= 0.0 || z <= 0.0)
                    return app.shape.ErrorValue.NUM;
                // Commons Math's GammaDistribution takes shape then scale, here y and z.
                return number(new org.apache.commons.math3.distribution.GammaDistribution(null, y, z).inverseCumulativeProbability(x));
            case 290:
                if (x <= 0.0 || z <= 0.0)
                    return app.shape.ErrorValue.NUM;
                // The lognormal cumulative probability is the normal one at ln(x), with y and z as
                // the log's mean and deviation.
                return number(normal(y, z).cumulativeProbability(Math.log(x)));
            case 291:
                if (x <= 0.0 || x >= 1.0 || z <= 0.0)
                    return app.shape.ErrorValue.NUM;
                // The lognormal quantile is the exponential of the normal quantile.
                return number(Math.exp(normal(y, z).inverseCumulativeProbability(x)));
            case 292: {
                double failures = Math.floor(x);
                double successes = Math.floor(y);
                if (failures < 0.0 || successes < 1.0 || z < 0.0 || z > 1.0)
                    return app.shape.ErrorValue.NUM;
                // Commons Math's PascalDistribution counts failures before the given number of
                // successes; both counts are floored first.
                return number(new org.apache.commons.math3.distribution.PascalDistribution(null, (int) successes, z).probability((int) failures));
            }
            case 295:
                if (x <= 0.0 || x >= 1.0 || z <= 0.0)
                    return app.shape.ErrorValue.NUM;
                // The normal quantile at x, open at 0 and 1 where it would be infinite.
                return number(normal(y, z).inverseCumulativeProbability(x));
            case 297:
                // Gives (x - y) / z, with z of zero or less giving #NUM!.
                return z <= 0.0 ? app.shape.ErrorValue.NUM : number((x - y) / z);
            case 301: {
                int tails = (int) z;
                // tails is truncated and must be 1 or 2; the degrees of freedom are floored.
                if (x < 0.0 || y < 1.0 || (tails != 1 && tails != 2))
                    return app.shape.ErrorValue.NUM;
                double tail = 1.0 - new org.apache.commons.math3.distribution.TDistribution(null, Math.floor(y)).cumulativeProbability(x);
                // The one-tail upper probability is doubled for two tails.
                return number(tails * tail);
            }
            default:
                return app.shape.ErrorValue.NAME;
        }
    }

    private static app.shape.Selectable fourNumbers(int id, double[] v) {
        switch (id) {
            case 143: {
                if (v[2] <= 0.0 || v[3] <= 0.0 || v[3] > v[2])
                    return app.shape.ErrorValue.NUM;
                // With cost v[0], salvage v[1], life v[2] and period v[3]: (30000 - 7500) * (10 -
                // 1 + 1) * 2 / (10 * 11) is about 4090.91.
                return number((v[0] - v[1]) * (v[2] - v[3] + 1.0) * 2.0 / (v[2] * (v[2] + 1.0)));
            }
            case 289: {
                // Values are truncated; the last check rejects a sample smaller than the fewest
                // successes any sample of that size can hold.
                int sample = (int) v[0], sampleSize = (int) v[1], successes = (int) v[2], population = (int) v[3];
                if (sample < 0 || sample > sampleSize || sample > successes || sampleSize > population || successes > population
                        || sampleSize <= 0 || successes <= 0 || sample < sampleSize - population + successes)
                    return app.shape.ErrorValue.NUM;
                // Commons Math's HypergeometricDistribution takes population size, successes in
                // the population and sample size, in that order.
                return number(new org.apache.commons.math3.distribution.HypergeometricDistribution(null, population, successes, sampleSize)
                        .probability(sample));
            }
            case 350:
                // Gives v[3] * v[0] * (v[1] / v[2] - 1); (0.1, 1, 3, 8000) gives 8000 * 0.1 * (1/3
                // - 1), about -533.33. A zero v[2] gives #DIV/0!.
                return v[2] == 0.0 ? app.shape.ErrorValue.DIV0 : number(v[3] * v[0] * (v[1] / v[2] - 1.0));
            default:
                return app.shape.ErrorValue.NAME;
        }
    }

    /**
     * Distributions of count numbers and a last argument that asks for the cumulative form:
     * BINOMDIST (273), GAMMADIST (286), NORMDIST (293), WEIBULL (302) with three numbers,
     * EXPONDIST (280) and POISSON (300) with two.
     */
    public static app.shape.Selectable evaluateReducer(int id, app.shape.Selectable[] args, app.shape.Traversal t, int count) {
        // One slot more than count is read, for the cumulative flag that follows the numbers.
        double[] v = new double[count + 1];
        boolean[] given = new boolean[count + 1];
        app.shape.Selectable error = readNumbers(args, 0, count + 1, 7, v, given, t);
        if (error != null)
            return error;
        // Any nonzero flag asks for the cumulative form; an omitted flag reads as 0.0 and gives
        // the mass or density.
        boolean cumulative = v[count] != 0.0;
        double x = v[0];
        switch (id) {
            case 273: {
                // Both counts are floored; k above n, or p outside [0, 1], gives #NUM!.
                double k = Math.floor(x), n = Math.floor(v[1]), p = v[2];
                if (k < 0.0 || k > n || p < 0.0 || p > 1.0)
                    return app.shape.ErrorValue.NUM;
                org.apache.commons.math3.distribution.BinomialDistribution binomial =
                        new org.apache.commons.math3.distribution.BinomialDistribution(null, (int) n, p);
                return number(cumulative ? binomial.cumulativeProbability((int) k) : binomial.probability((int) k));
            }
            case 286: {
                // Commons Math's GammaDistribution takes shape then scale, here v[1] and v[2].
                if (x < 0.0 || v[1] <= 0.0 || v[2] <= 0.0)
                    return app.shape.ErrorValue.NUM;
                org.apache.commons.math3.distribution.GammaDistribution gamma =
                        new org.apache.commons.math3.distribution.GammaDistribution(null, v[1], v[2]);
                return number(cumulative ? gamma.cumulativeProbability(x) : gamma.density(x));
            }
            case 293: {
                if (v[2] <= 0.0)
                    return app.shape.ErrorValue.NUM;
                return number(cumulative ? normal(v[1], v[2]).cumulativeProbability(x) : normal(v[1], v[2]).density(x));
            }
            case 302: {
                // Commons Math's WeibullDistribution takes shape then scale, here v[1] and v[2].
                if (x < 0.0 || v[1] <= 0.0 || v[2] <= 0.0)
                    return app.shape.ErrorValue.NUM;
                org.apache.commons.math3.distribution.WeibullDistribution weibull =
                        new org.apache.commons.math3.distribution.WeibullDistribution(null, v[1], v[2]);
                return number(cumulative ? weibull.cumulativeProbability(x) : weibull.density(x));
            }
            case 280: {
                double lambda = v[1];
                if (x < 0.0 || lambda <= 0.0)
                    return app.shape.ErrorValue.NUM;
                // Closed forms are used: with x = 1 and lambda = 2 the cumulative value is 1 -
                // e^-2, about 0.8647.
                return number(cumulative ? 1.0 - Math.exp(-lambda * x) : lambda * Math.exp(-lambda * x));
            }
            case 300: {
                double k = Math.floor(x), mean = v[1];
                if (k < 0.0 || mean < 0.0)
                    return app.shape.ErrorValue.NUM;
                // A zero mean is answered here because Commons Math's PoissonDistribution rejects
                // a mean that is not strictly positive; all mass then sits at 0.
                if (mean == 0.0)
                    return new app.shape.NumberValue(cumulative || k == 0.0 ? 1.0 : 0.0);
                org.apache.commons.math3.distribution.PoissonDistribution poisson =
                        new org.apache.commons.math3.distribution.PoissonDistribution(null, mean,
                                org.apache.commons.math3.distribution.PoissonDistribution.DEFAULT_EPSILON,
                                org.apache.commons.math3.distribution.PoissonDistribution.DEFAULT_MAX_ITERATIONS);
                return number(cumulative ? poisson.cumulativeProbability((int) k) : poisson.probability((int) k));
            }
            default:
                return app.shape.ErrorValue.NAME;
        }
    }

    /**
     * REPT (30): text and a count; MID (31), MIDB (210): text, start, count; REPLACE (119),
     * REPLACEB (207): text, start, count and the new text. numberCount numbers follow the text.
     */
    public static app.shape.Selectable evaluateWithFlag(int id, app.shape.Selectable[] args, app.shape.Traversal t, int numberCount) {
        // The text comes first, and its error is returned before any number is read.
        Object text = readText(args[0], t);
        if (text instanceof app.shape.Selectable)
            return (app.shape.Selectable) text;
        String s = (String) text;
        double[] v = new double[numberCount];
        boolean[] given = new boolean[numberCount];
        // The numbers start at args[1], right after the text.
        app.shape.Selectable error = readNumbers(args, 1, numberCount, 7, v, given, t);
        if (error != null)
            return error;
        if (id == 30) {
            int times = (int) v[0];
            // The product is taken in long so a huge count cannot overflow int before the 32767
            // length check.
            if (times < 0 || (long) times * s.length() > 32767)
                return app.shape.ErrorValue.VALUE;
            StringBuilder result = new StringBuilder();
            // REPT("ab", 3) gives "ababab"; a count of 0 gives "".
            for (int i = 0; i < times; i++)
                result.append(s);
            return new app.shape.TextValue(result.toString());
        }
        int start = (int) v[0];
        int count = (int) v[1];
        if (start < 1 || count < 0)
            return app.shape.ErrorValue.VALUE;
        // start is 1-based; both ends are clamped to the text, and the sum is taken in long so a
        // huge count cannot overflow.
        int from = Math.min(start - 1, s.length());
        int to = (int) Math.min((long) from + count, s.length());
        if (id == 31 || id == 210)
            return new app.shape.TextValue(s.substring(from, to));
        // The new text, args[3], is read only after the numbers have passed.
        Object replacement = readText(args[3], t);
        if (replacement instanceof app.shape.Selectable)
            return (app.shape.Selectable) replacement;
        // REPLACE("abcdef", 2, 3, "X") keeps "a", inserts "X" and keeps "ef", giving "aXef".
        return new app.shape.TextValue(s.substring(0, from) + replacement + s.substring(to));
    }

    /**
     * Functions of textCount texts: LEN (32), LENB (211), LOWER (112), UPPER (113), PROPER (114),
     * TRIM (118), CODE (121), CLEAN (162), ASC (214), DBCS (215), HEX2DEC (385), OCT2DEC (392),
     * BIN2DEC (393); EXACT (117) of two.
     */
    public static app.shape.Selectable evaluateIndexed(int id, app.shape.Selectable[] args, app.shape.Traversal t, int textCount) {
        String[] texts = new String[textCount];
        for (int i = 0; i < textCount; i++) {
            // Texts are read in order and the first error stops the loop.
            Object text = readText(args[i], t);
            if (text instanceof app.shape.Selectable)
                return (app.shape.Selectable) text;
            texts[i] = (String) text;
        }
        String s = texts[0];
        switch (id) {
            case 117:
                // EXACT uses String.equals, so case matters.
                return bool(s.equals(texts[1]));
            case 32:
            case 211:
                // LEN and LENB both count UTF-16 chars.
                return new app.shape.NumberValue(s.length());
            case 112:
                // Locale.ROOT keeps case mapping independent of the default locale, which would
                // otherwise change results such as the Turkish dotless i.
                return new app.shape.TextValue(s.toLowerCase(java.util.Locale.ROOT));
            case 113:
                return new app.shape.TextValue(s.toUpperCase(java.util.Locale.ROOT));
            case 114: {
                StringBuilder result = new StringBuilder(s.length());
                boolean afterLetter = false;
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    // Each letter not preceded by a letter is capitalised and the rest lowered:
                    // "hello o'neil 2nd" gives "Hello O'Neil 2Nd", because a digit is not a
                    // letter.
                    result.append(afterLetter ? Character.toLowerCase(c) : Character.toUpperCase(c));
                    afterLetter = Character.isLetter(c);
                }
                return new app.shape.TextValue(result.toString());
            }
            case 118:
                // Runs of U+0020 shrink to one space, then one leading and one trailing space are
                // dropped: "  a   b " gives "a b". Tabs and other whitespace are untouched.
                return new app.shape.TextValue(s.replaceAll(" +", " ").replaceAll("^ | $", ""));
            case 121: {
                if (s.isEmpty())
                    return app.shape.ErrorValue.VALUE;
                // The first char is encoded in windows-1252 and its byte read unsigned;
                // String.getBytes puts the charset's replacement byte in place of a char it cannot
                // map.
                byte[] bytes = s.substring(0, 1).getBytes(java.nio.charset.Charset.forName("windows-1252"));
                return new app.shape.NumberValue(bytes[0] & 0xFF);
            }
            case 162: {
                StringBuilder result = new StringBuilder(s.length());
                // Only chars below 32 are dropped.
                for (int i = 0; i < s.length(); i++)
                    if (s.charAt(i) >= 32)
                        result.append(s.charAt(i));
                return new app.shape.TextValue(result.toString());
            }
            case 214:
            case 215: {
                // Full-width forms (U+FF01-FF5E, ideographic space) to their ASCII halves, or back.
                StringBuilder result = new StringBuilder(s.length());
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    if (id == 214)
                        result.append(c >= '\uFF01' && c <= '\uFF5E' ? (char) (c - 0xFEE0) : c == '\u3000' ? ' ' : c);
                    else
                        result.append(c >= '!' && c <= '~' ? (char) (c + 0xFEE0) : c == ' ' ? '\u3000' : c);
                }
                return new app.shape.TextValue(result.toString());
            }
            case 385:
            case 392:
            case 393: {
                // Up to 10 digits at 4, 3 or 1 bits each gives the 40, 30 and 10 bit widths.
                int radix = id == 385 ? 16 : id == 392 ? 8 : 2;
                int bits = id == 385 ? 40 : id == 392 ? 30 : 10;
                if (s.length() > 10)
                    return app.shape.ErrorValue.NUM;
                long value;
                try {
                    // Empty text gives 0; Long.parseLong accepts a leading sign, and a minus sign
                    // is then caught by the negative check below.
                    value = s.isEmpty() ? 0L : Long.parseLong(s, radix);
                } catch (NumberFormatException e) {
                    return app.shape.ErrorValue.NUM;
                }
                if (value < 0L)
                    return app.shape.ErrorValue.NUM;
                // The top bit marks a negative number in two's complement: BIN2DEC("1111111111")
                // is 1023, which is at least 512, so 1023 - 1024 = -1. HEX2DEC("FF") stays 255.
                if (value >= 1L << (bits - 1))
                    value -= 1L << bits;
                return new app.shape.NumberValue(value);
            }
            default:
                return app.shape.ErrorValue.NAME;
        }
    }

    private static Object readComplex(app.shape.Selectable[] args, int count, app.shape.Traversal t) {
        // FormulaFunctions.readFormatParts fills parts; the result is either its error or the
        // filled array.
        calc.FormatPart[] parts = new calc.FormatPart[count];
        app.shape.Selectable error = android.support.v4.media.FormulaFunctions.readFormatParts(args, t, parts);
        return error != null ? error : parts;
    }

    private static app.shape.Selectable complexValue(double real, double imaginary, String suffix) {
        // Any non-finite part gives #NUM! before ValueFunctions.complex formats the text with the
        // suffix.
        if (Double.isNaN(real) || Double.isNaN(imaginary) || Double.isInfinite(real) || Double.isInfinite(imaginary))
            return app.shape.ErrorValue.NUM;
        return new app.shape.TextValue(app.shape.ValueFunctions.complex(real, imaginary, suffix));
    }

    /**
     * The complex-number functions of count complex numbers: IMSUB (396), IMDIV (397) of two;
     * IMABS (399), IMSQRT, IMLN, IMLOG2, IMLOG10, IMSIN, IMCOS, IMEXP, IMARGUMENT, IMCONJUGATE,
     * IMAGINARY, IMREAL (410) of one.
     */
    public static app.shape.Selectable evaluateDate(int id, app.shape.Selectable[] args, app.shape.Traversal t, int count) {
        Object read = readComplex(args, count, t);
        if (read instanceof app.shape.Selectable)
            return (app.shape.Selectable) read;
        calc.FormatPart z = ((calc.FormatPart[]) read)[0];
        double a = z.real;
        double b = z.imaginary;
        // The first argument's suffix is kept for every complex result.
        String unit = z.category;
        // Modulus and argument are computed once up front and shared by the cases that need them.
        double modulus = Math.hypot(a, b);
        double argument = Math.atan2(b, a);
        switch (id) {
            case 396:
            case 397: {
                calc.FormatPart w = ((calc.FormatPart[]) read)[1];
                if (id == 396)
                    return complexValue(a - w.real, b - w.imaginary, unit);
                // Division multiplies by the conjugate: (1+2i)/(3+4i) has d = 25, real part (3 +
                // 8) / 25 = 0.44 and imaginary part (6 - 4) / 25 = 0.08.
                double d = w.real * w.real + w.imaginary * w.imaginary;
                if (d == 0.0)
                    return app.shape.ErrorValue.NUM;
                return complexValue((a * w.real + b * w.imaginary) / d, (b * w.real - a * w.imaginary) / d, unit);
            }
            case 399:
                return number(modulus);
            case 400: {
                // The principal root halves the argument: -4 has modulus 4 and argument pi, giving
                // 2 * (cos(pi/2), sin(pi/2)), about 2i.
                double root = Math.sqrt(modulus);
                return complexValue(root * Math.cos(argument / 2.0), root * Math.sin(argument / 2.0), unit);
            }
            case 401:
            case 402:
            case 403: {
                if (modulus == 0.0)
                    return app.shape.ErrorValue.NUM;
                // ln|z| + i*arg(z), divided by ln 2 or ln 10 for the other bases; zero has no
                // logarithm and gives #NUM!.
                double base = id == 401 ? 1.0 : Math.log(id == 402 ? 2.0 : 10.0);
                return complexValue(Math.log(modulus) / base, argument / base, unit);
            }
            case 404:
                // sin(a + bi) = sin a * cosh b + i * cos a * sinh b.
                return complexValue(Math.sin(a) * Math.cosh(b), Math.cos(a) * Math.sinh(b), unit);
            case 405:
                // cos(a + bi) = cos a * cosh b - i * sin a * sinh b.
                return complexValue(Math.cos(a) * Math.cosh(b), -Math.sin(a) * Math.sinh(b), unit);
            case 406:
                // exp(a + bi) = e^a * (cos b + i * sin b).
                return complexValue(Math.exp(a) * Math.cos(b), Math.exp(a) * Math.sin(b), unit);
            case 407:
                // The angle from atan2 lies in (-pi, pi]; zero has none and gives #DIV/0!.
                return modulus == 0.0 ? app.shape.ErrorValue.DIV0 : number(argument);
            case 408:
                return complexValue(a, -b, unit);
            case 409:
                return number(b);
            case 410:
                return number(a);
            default:
                return app.shape.ErrorValue.NAME;
        }
    }

    /** IMPOWER (398): a complex number to a real power. */
    public static app.shape.Selectable evaluateList(app.shape.Selectable[] args, app.shape.Traversal t) {
        Object read = readComplex(args, 1, t);
        if (read instanceof app.shape.Selectable)
            return (app.shape.Selectable) read;
        calc.FormatPart z = ((calc.FormatPart[]) read)[0];
        double[] v = new double[1];
        // The real power is read from args[1], after the complex number.
        app.shape.Selectable error = readNumbers(args, 1, 1, 7, v, new boolean[1], t);
        if (error != null)
            return error;
        double modulus = Math.hypot(z.real, z.imaginary);
        if (modulus == 0.0)
            return v[0] > 0.0 ? complexValue(0.0, 0.0, z.category) : app.shape.ErrorValue.NUM;
        // De Moivre's rule: (1+i)^2 has r = sqrt(2)^2 = 2 and angle pi/4 * 2 = pi/2, giving about
        // 2i. Non-integer powers give the principal value.
        double r = Math.pow(modulus, v[0]);
        double angle = Math.atan2(z.imaginary, z.real) * v[0];
        return complexValue(r * Math.cos(angle), r * Math.sin(angle), z.category);
    }

    /** N (131): a number as it is, a date or TRUE/FALSE as its number, an error as it is, else 0. */
    public static app.shape.Selectable evaluateRow(app.shape.Traversal t, app.shape.Selectable arg) {
        app.shape.Selectable value = arg.dereference(t);
        if (value.isNumber() || value.isError())
            return value;
        // Booleans are converted with copyFor under flags 2; text, blanks and anything else give
        // 0.
        if (value.isBoolean())
            return value.copyFor(2, t);
        return new app.shape.NumberValue(0.0);
    }

    /** TYPE (86): 1 number, 2 text, 4 logical, 16 error, 64 array; a blank counts as a number. */
    public static app.shape.Selectable evaluateCellRef(app.shape.Traversal t, app.shape.Selectable arg) {
        // An array argument is tested before dereferencing so it is counted as an array rather
        // than reduced to a single value.
        app.shape.Selectable value = arg.isArray() ? arg : arg.dereference(t);
        // The order of tests decides overlaps; whatever is not an array, error, boolean or text, a
        // blank included, counts as 1.
        int type = value.isArray() ? 64 : value.isError() ? 16 : value.isBoolean() ? 4 : value.isText() ? 2 : 1;
        return new app.shape.NumberValue(type);
    }

    /**
     * DATEVALUE (140) and TIMEVALUE (141): the date serial number, or the time fraction, of a date
     * or time written as text.
     */
    public static app.shape.Selectable evaluateLen(int id, app.shape.Traversal t, app.shape.Selectable arg) {
        app.shape.Selectable value = arg.dereference(t);
        if (value.isError())
            return value;
        if (!value.isText())
            return app.shape.ErrorValue.VALUE;
        // The text is read by FormulaFunctions.parseNumber with the traversal's settings; text it
        // cannot read gives #VALUE!.
        app.shape.NumberValue parsed = android.support.v4.media.FormulaFunctions.parseNumber(((app.shape.TextValue) value).text, t);
        if (parsed == null)
            return app.shape.ErrorValue.VALUE;
        double serial = parsed.value;
        // A serial of 45000.75 gives 45000 for the date and 0.75 for the time.
        return new app.shape.NumberValue(id == 140 ? Math.floor(serial) : serial - Math.floor(serial));
    }

    /**
     * TBILLEQ (438), TBILLPRICE (439), TBILLYIELD (440): settlement and maturity dates (at most a
     * year apart) and the discount rate, or for TBILLYIELD the price per 100.
     */
    public static app.shape.Selectable evaluateTrim(int id, app.shape.Selectable[] args, app.shape.Traversal t) {
        double[] v = new double[3];
        app.shape.Selectable error = readNumbers(args, 0, 3, 5, v, new boolean[3], t);
        if (error != null)
            return error;
        // Both dates must pass the traversal's range check before they are turned into DateValues.
        if (!t.isInRange(v[0]) || !t.isInRange(v[1]))
            return app.shape.ErrorValue.NUM;
        app.shape.DateValue settlement = t.makeNumber(Math.floor(v[0]));
        app.shape.DateValue maturity = t.makeNumber(Math.floor(v[1]));
        // Whole days between the floored serials; maturity must come after settlement and no later
        // than one year after it.
        double days = Math.floor(v[1]) - Math.floor(v[0]);
        if (days <= 0.0 || maturity.compareTo(settlement.addYears(1)) > 0 || v[2] <= 0.0)
            return app.shape.ErrorValue.NUM;
        double rate = v[2];
        switch (id) {
            case 438: {
                // Up to 182 days the equivalent yield is 365 * rate / (360 - rate * days): a rate
                // of 0.05 over 90 days gives 18.25 / 355.5, about 0.0513.
                if (days <= 182.0)
                    return number(365.0 * rate / (360.0 - rate * days));
                // Past 182 days the yield y solves a*y^2 + b*y + c = 0, with the price taken from
                // the discount rate.
                double price = 100.0 * (1.0 - rate * days / 360.0);
                double a = days / 730.0 - 0.25;
                double b = days / 365.0;
                double c = (price - 100.0) / price;
                return number((-b + Math.sqrt(b * b - 4.0 * a * c)) / (2.0 * a));
            }
            case 439: {
                double price = 100.0 * (1.0 - rate * days / 360.0);
                // A rate of 0.09 over 180 days gives 100 * (1 - 0.045) = 95.5; a non-positive
                // price gives #NUM!.
                return price <= 0.0 ? app.shape.ErrorValue.NUM : number(price);
            }
            default:
                // Here v[2] is the price: 98.45 over 182 days gives 1.55 / 98.45 * 360 / 182,
                // about 0.0311.
                return number((100.0 - rate) / rate * 360.0 / days);
        }
    }

    /**
     * CUMPRINC (447) and CUMIPMT (448): the principal, or the interest, paid on a loan from the start
     * period to the end period (rate, periods, present value, start, end, payment at the start).
     */
    public static app.shape.Selectable evaluateSeries(int id, app.shape.Selectable[] args, app.shape.Traversal t) {
        double[] v = new double[6];
        app.shape.Selectable error = readNumbers(args, 0, 6, 5, v, new boolean[6], t);
        if (error != null)
            return error;
        double rate = v[0];
        // Periods are floored, while start, end and type are truncated to int before the checks.
        double periods = Math.floor(v[1]);
        double presentValue = v[2];
        int start = (int) v[3];
        int end = (int) v[4];
        int type = (int) v[5];
        if (rate <= 0.0 || periods <= 0.0 || presentValue <= 0.0 || start < 1 || end < start || end > periods || (type != 0 && type != 1))
            return app.shape.ErrorValue.NUM;
        boolean atStart = type == 1;
        // sumSeries's result is taken as the interest over periods start to end and is returned as
        // it is for 448.
        double interest = android.support.v4.media.g_2.sumSeries(rate, periods, presentValue, start, end, atStart);
        if (id == 448)
            return number(interest);
        double payment = android.support.v4.media.g_2.annuityFactor(rate, periods, presentValue, 0.0, atStart);
        // The principal is the annuityFactor payment, computed with a future value of 0, times the
        // number of periods in the span, minus that interest.
        return number(payment * (end - start + 1) - interest);
    }

    /** AREAS (75): the number of areas in a reference; a union (kind 16) counts those of both sides. */
    public static app.shape.Selectable evaluateFirst(app.shape.Traversal t, app.shape.Selectable arg) {
        int count = areaCount(t, arg);
        // A negative count marks an argument that is not a reference and gives #VALUE!.
        return count < 0 ? app.shape.ErrorValue.VALUE : new app.shape.NumberValue(count);
    }

    private static int areaCount(app.shape.Traversal t, app.shape.Selectable arg) {
        // Unions are split recursively and their counts added, so (A1:B2, C3) counts 2; a -1 from
        // either side spreads to the whole.
        if (arg.getKind() == 16) {
            app.shape.BinaryExpression union = (app.shape.BinaryExpression) arg;
            int left = areaCount(t, union.left);
            int right = areaCount(t, union.right);
            return left < 0 || right < 0 ? -1 : left + right;
        }
        app.shape.Selectable ref = app.shape.LookupFunctions.unwrapReference(t, arg);
        // When unwrapping yields a different object that is itself a union, that union is counted
        // the same way.
        if (ref != arg && ref.getKind() == 16)
            return areaCount(t, ref);
        return ref.isReference() ? 1 : -1;
    }

    /**
     * ROWS (isRows) and COLUMNS: the height or width of a reference or an array; a single value
     * counts 1, an error is the result.
     */
    public static app.shape.Selectable evaluateEdge(app.shape.Traversal t, app.shape.Selectable arg, boolean isRows) {
        app.shape.Selectable ref = app.shape.LookupFunctions.unwrapReference(t, arg);
        // An error from unwrapping is the result.
        if (ref.isError())
            return ref;
        if (ref instanceof app.shape.ReferenceValue) {
            app.shape.AreaRef area = ((app.shape.ReferenceValue) ref).area;
            // For a plain reference, the area's own row or column count is the answer.
            return new app.shape.NumberValue(isRows ? area.rowCount() : area.columnCount());
        }
        if (!ref.isArray() && !ref.isRange() && !ref.isReference())
            return new app.shape.NumberValue(1);
        app.shape.Worksheet span = ref.getSpan(t, false);
        // When the span's getStyleIndex() is 4, its getCellRange(0, 0) is returned in place of a
        // count.
        if (span.getStyleIndex() == 4)
            return span.getCellRange(0, 0);
        // The row count comes from getAlignment and the column count from getRowHeight, as the
        // span reports them; setActive(true) runs only on this counting path.
        int size = isRows ? span.getAlignment() : span.getRowHeight();
        span.setActive(true);
        return new app.shape.NumberValue(size);
    }

    /** TEXT (48): a number (or text that reads as one) written with a number format code. */
    public static app.shape.Selectable evaluateSpan(app.shape.Selectable valueArg, app.shape.Selectable formatArg, app.shape.Traversal t) {
        app.shape.Selectable value = valueArg.dereference(t);
        // An error in the value is returned before the format is read.
        if (value.isError())
            return value;
        Object format = readText(formatArg, t);
        if (format instanceof app.shape.Selectable)
            return (app.shape.Selectable) format;
        // Booleans skip numeric conversion and come back as their own text, as does any value
        // copyFor under flags 5 cannot turn into a number; with no text either, the result is
        // #VALUE!.
        app.shape.NumberValue number = value.isBoolean() ? null : value.copyFor(5, t);
        app.shape.TextValue text = value.evaluate(t);
        if (number == null)
            return text == null ? app.shape.ErrorValue.VALUE : text;
        // Locale.US fixes the decimal and grouping marks, so TEXT(1234.5, "#,##0.00") gives
        // "1,234.50" whatever the default locale.
        org.apache.poi.ss.usermodel.DataFormatter formatter = new org.apache.poi.ss.usermodel.DataFormatter(java.util.Locale.US);
        // The format index -1 makes POI work from the format string alone, and the context's
        // date-system flag decides how date codes read the serial.
        return new app.shape.TextValue(formatter.formatRawCellContents(number.value, -1, (String) format, t.context.dateSystemFlag));
    }

    /** The date of a serial number in the date system the flag chooses (set for 1904); toSerialValue's inverse. */
    public static app.shape.DateValue toDate(double serial, boolean date1904) {
        // Both the conversion and the meaning of the flag rest on StringUtil2.fromSerial.
        return StringUtil2.fromSerial(serial, date1904);
    }

    /** A date as its serial number in the date system the flag chooses (as StringUtil2.toSerial: set for 1904). */
    public static double toSerialValue(app.shape.DateValue date, boolean date1904) {
        // Both the conversion and the meaning of the flag rest on StringUtil2.toSerial.
        return StringUtil2.toSerial(date, date1904);
    }

    /** The rest of the source's bytes (as readAll of a stream); the source is closed afterwards when close is set. */
    public static byte[] readBytes(app.io.ByteSource source, boolean close) {
        try {
            return StringUtil2.readAll(source);
        } finally {
            // The finally block closes the source even when readAll throws, but only when close is
            // set.
            if (close) {
                source.close();
            }
        }
    }

    // ---- functions numbered 485 and up ----
    // FunctionCall hands these numbers on, but no name table for numbers from 485 stands anywhere in
    // the tree (FunctionId reads POI's table, which stops below them), so what each computes is not
    // known. Decided (sessions 6 and 8): such a function gives #NAME?, as FunctionCall's default
    // branch gives for a number it does not know.
    // 576 (ANCHORARRAY, the spill range of a dynamic array formula) has a name, but the tree keeps
    // no spill ranges (BoxedValue holds no result extent), so it gives #NAME? too.

    /** Functions 490-492: unnamed, so #NAME? (see above). */
    public static app.shape.Selectable evaluateSequence(int id, app.shape.Selectable[] args, app.shape.Traversal t) {
        // The arguments are never dereferenced, so an error inside them does not replace #NAME?.
        return app.shape.ErrorValue.NAME;
    }

    /** Functions 493 (flag set) and 494: unnamed, so #NAME? (see above). */
    public static app.shape.Selectable evaluateMatch(app.shape.Traversal t, boolean first, app.shape.Selectable[] args) {
        return app.shape.ErrorValue.NAME;
    }

    /** Function 546: unnamed, so #NAME? (see above). */
    public static app.shape.Selectable evaluateColumn(app.shape.Traversal t, app.shape.Selectable arg) {
        return app.shape.ErrorValue.NAME;
    }

    /** Function 553: unnamed, so #NAME? (see above). */
    public static app.shape.Selectable evaluateTrimPart(app.shape.Traversal t, app.shape.Selectable arg) {
        return app.shape.ErrorValue.NAME;
    }

    /** Function 576, ANCHORARRAY: no spill ranges are kept, so #NAME? (see above). */
    public static app.shape.Selectable evaluateTextBoundary(app.shape.Traversal t, app.shape.Selectable arg) {
        // As with the other entries here, the argument is never evaluated, so any error in it is
        // not reported.
        return app.shape.ErrorValue.NAME;
    }
}
