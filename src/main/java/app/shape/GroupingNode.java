package app.shape;

/**
 * A fraction section ("# ?/?", "# ??/??", "?/8", "0 #/100"): DecimalPatternParser's fraction state
 * with digit placeholders. An integer part (placeholders before the space ahead of the numerator)
 * takes the whole number and the fraction the rest; without one the fraction takes all. A
 * denominator written in digits is fixed; placeholders give the closest fraction whose
 * denominator has at most that many digits. '?' placeholders pad with spaces (numerator on the
 * left, denominator on the right); a zero numerator drops the fraction when there is an integer
 * part to show. Text before and after the placeholders is kept.
 */
public final class GroupingNode extends TextPattern {
    private final String prefix;
    private final String suffix;
    private final String intPart;
    private final String numerator;
    private final String denominator;
    private final int fixedDenominator;

    public GroupingNode(ColorTagParser parser, String format) {
        super(parser);
        if (format == null) {
            format = parser.text;
        }
        char[] chars = format.toCharArray();
        preprocess(chars.length, new StringBuilder(), chars);
        int slash = format.indexOf('/');
        if (slash < 0) {
            slash = format.length();
        }
        // denominator: digits or placeholders right after the slash
        int denEnd = slash + 1;
        while (denEnd < format.length() && "0123456789#?".indexOf(format.charAt(denEnd)) >= 0) {
            denEnd++;
        }
        String den = slash < format.length() ? format.substring(slash + 1, denEnd) : "";
        // numerator: placeholders right before the slash
        int numStart = slash;
        while (numStart > 0 && "0#?".indexOf(format.charAt(numStart - 1)) >= 0) {
            numStart--;
        }
        // integer part: placeholders before the space ahead of the numerator
        int intEnd = numStart;
        while (intEnd > 0 && format.charAt(intEnd - 1) == ' ') {
            intEnd--;
        }
        int intStart = intEnd;
        while (intStart > 0 && "0#?,".indexOf(format.charAt(intStart - 1)) >= 0) {
            intStart--;
        }
        boolean hasInt = intStart < intEnd && intEnd < numStart;
        this.intPart = hasInt ? format.substring(intStart, intEnd) : "";
        this.prefix = literalText(format.substring(0, hasInt ? intStart : numStart));
        this.numerator = format.substring(numStart, slash);
        this.denominator = den;
        this.suffix = literalText(denEnd < format.length() ? format.substring(denEnd) : "");
        int fixed = 0;
        if (den.length() > 0 && den.chars().allMatch(Character::isDigit)) {
            fixed = Integer.parseInt(den);
        }
        this.fixedDenominator = fixed;
    }

    /** Quoted and escaped text as it reads; bracketed parts, '*x' fills dropped; '_x' a space. */
    private static String literalText(String part) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            if (c == '"') {
                int end = part.indexOf('"', i + 1);
                out.append(part, i + 1, end < 0 ? part.length() : end);
                i = end < 0 ? part.length() : end;
            } else if (c == '\\' && i + 1 < part.length()) {
                out.append(part.charAt(++i));
            } else if (c == '_') {
                out.append(' ');
                i++;
            } else if (c == '*') {
                i++;
            } else if (c == '[') {
                int end = part.indexOf(']', i + 1);
                i = end < 0 ? part.length() : end;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public final void format(FragmentLifecycleHolder holder, double value, CompactText result) {
        boolean negative = value < 0;
        double v = Math.abs(value) * spec.factor;
        long whole = intPart.length() > 0 ? (long) Math.floor(v) : 0;
        double rest = v - whole;
        long num;
        long den;
        if (fixedDenominator > 0) {
            den = fixedDenominator;
            num = Math.round(rest * den);
        } else {
            int digits = Math.max(1, Math.min(denominator.length(), 4));
            long maxDen = (long) Math.pow(10, digits) - 1;
            long bestNum = Math.round(rest);
            long bestDen = 1;
            double bestErr = Math.abs(rest - bestNum);
            for (long d = 2; d <= maxDen && bestErr > 0; d++) {
                long n = Math.round(rest * d);
                double err = Math.abs(rest - (double) n / d);
                if (err < bestErr - 1e-12) {
                    bestErr = err;
                    bestNum = n;
                    bestDen = d;
                }
            }
            num = bestNum;
            den = bestDen;
        }
        if (intPart.length() > 0 && num == den) {
            whole++;
            num = 0;
        }
        StringBuilder text = new StringBuilder(prefix);
        boolean showInt = intPart.length() > 0 && (whole != 0 || intPart.indexOf('0') >= 0 || num == 0);
        if (showInt) {
            text.append(whole);
        }
        if (num != 0 || intPart.length() == 0) {
            if (showInt) {
                text.append(' ');
            }
            text.append(pad(Long.toString(num), numerator, true)).append('/').append(fixedDenominator > 0 ? Long.toString(den) : pad(Long.toString(den), denominator, false));
        } else if (numerator.indexOf('?') >= 0) {
            // a dropped fraction keeps its width as spaces
            int width = 1 + Math.max(numerator.length(), 1) + Math.max(denominator.length(), 1) + (showInt ? 1 : 0);
            for (int i = 0; i < width; i++) {
                text.append(' ');
            }
        }
        text.append(suffix);
        String shown = text.toString();
        if (negative && (whole != 0 || num != 0)) {
            shown = "-" + shown;
        }
        StyleChain chain = context.getSubStyle();
        result.setText(2, chain == null ? shown : chain.mapDigits(shown));
    }

    /** Pads digits with spaces to the count of '?' placeholders: on the left (numerator) or right. */
    private static String pad(String digits, String placeholders, boolean leftPad) {
        int width = placeholders.length();
        if (digits.length() >= width || placeholders.indexOf('?') < 0) {
            return digits;
        }
        StringBuilder spaces = new StringBuilder();
        for (int i = digits.length(); i < width; i++) {
            spaces.append(' ');
        }
        return leftPad ? spaces + digits : digits + spaces;
    }
}
