package app.shape;

/**
 * A number section whose digit placeholders are filled one by one (DecimalPatternParser picks it
 * where the java.text pattern of RoundingFormatter does not fit: literal text between the
 * placeholders, as in "000-0000", or a decimal point at an end, as in ".00" or "0."). The number,
 * scaled by '%' and trailing commas and rounded to the fraction placeholders, fills the integer
 * placeholders from the right (the leftmost one takes any digits left over; '0' shows a missing
 * digit as 0, '?' as a space, '#' not at all) and the fraction placeholders from the left (missing
 * or trailing zero digits: '0' shows 0, '?' a space, '#' nothing). Quoted or escaped text and other
 * characters are copied, '_x' gives a space, '*x' and bracketed parts give nothing.
 */
public final class FixedPattern extends TextPattern {
    /** The section as parsed: placeholders, the decimal point and literal text, in order. */
    private final StringBuilder kinds = new StringBuilder();
    private final StringBuilder literals = new StringBuilder();
    private int intPlaceholders;
    private int fractionPlaceholders;
    private final char decimalSeparator;
    private final char groupingSeparator;

    public FixedPattern(ColorTagParser parser, String format) {
        super(parser);
        if (format == null) {
            format = parser.text;
        }
        char[] chars = format.toCharArray();
        preprocess(chars.length, new StringBuilder(), chars);
        boolean afterPoint = false;
        int i = 0;
        while (i < chars.length) {
            char c = chars[i];
            switch (c) {
                case '0':
                case '#':
                case '?':
                    add(c, ' ');
                    if (afterPoint) {
                        fractionPlaceholders++;
                    } else {
                        intPlaceholders++;
                    }
                    i++;
                    break;
                case '.':
                    if (!afterPoint) {
                        afterPoint = true;
                        add('.', ' ');
                    } else {
                        add('L', '.');
                    }
                    i++;
                    break;
                case ',':
                    // grouping and scaling are in spec
                    i++;
                    break;
                case '"': {
                    int end = format.indexOf('"', i + 1);
                    if (end < 0) {
                        end = chars.length;
                    }
                    for (int k = i + 1; k < end; k++) {
                        add('L', chars[k]);
                    }
                    i = end + 1;
                    break;
                }
                case '\\':
                    if (i + 1 < chars.length) {
                        add('L', chars[i + 1]);
                    }
                    i += 2;
                    break;
                case '_':
                    add('L', ' ');
                    i += 2;
                    break;
                case '*':
                    i += 2;
                    break;
                case '[': {
                    int end = format.indexOf(']', i + 1);
                    i = end < 0 ? chars.length : end + 1;
                    break;
                }
                default:
                    add('L', c);
                    i++;
                    break;
            }
        }
        StyleHost factory = parser.context;
        char point = '.';
        char group = ',';
        if (factory != null && factory.locale != null && factory.locale.symbols != null) {
            point = factory.locale.symbols.decimalSeparator.charAt(0);
            group = factory.locale.symbols.groupingSeparator.charAt(0);
        }
        this.decimalSeparator = point;
        this.groupingSeparator = group;
    }

    private void add(char kind, char literal) {
        kinds.append(kind);
        literals.append(literal);
    }

    @Override
    public final void format(FragmentLifecycleHolder holder, double value, CompactText result) {
        boolean negative = value < 0;
        java.math.BigDecimal number = java.math.BigDecimal.valueOf(Math.abs(value))
                .multiply(java.math.BigDecimal.valueOf(spec.factor))
                .setScale(fractionPlaceholders, java.math.RoundingMode.HALF_UP);
        String plain = number.toPlainString();
        int point = plain.indexOf('.');
        String intDigits = point < 0 ? plain : plain.substring(0, point);
        String fracDigits = point < 0 ? "" : plain.substring(point + 1);
        if (intDigits.equals("0")) {
            intDigits = "";
        }
        boolean grouping = spec.hasFlag(4);
        // Integer part, right to left.
        StringBuilder left = new StringBuilder();
        int pointIndex = kinds.indexOf(".");
        int end = pointIndex < 0 ? kinds.length() : pointIndex;
        int digit = intDigits.length() - 1;
        int placed = 0;
        int seen = 0;
        if (intPlaceholders == 0) {
            // no integer placeholder (".00"): the whole number still stands before the point
            while (digit >= 0) {
                if (grouping && placed > 0 && placed % 3 == 0) {
                    left.append(groupingSeparator);
                }
                left.append(intDigits.charAt(digit--));
                placed++;
            }
        }
        for (int k = end - 1; k >= 0; k--) {
            char kind = kinds.charAt(k);
            if (kind == 'L') {
                left.append(literals.charAt(k));
                continue;
            }
            seen++;
            boolean last = seen == intPlaceholders;
            do {
                char out;
                if (digit >= 0) {
                    out = intDigits.charAt(digit--);
                } else if (kind == '0') {
                    out = '0';
                } else if (kind == '?') {
                    left.append(' ');
                    break;
                } else {
                    break;
                }
                if (grouping && placed > 0 && placed % 3 == 0) {
                    left.append(groupingSeparator);
                }
                left.append(out);
                placed++;
            } while (last && digit >= 0);
        }
        StringBuilder text = left.reverse();
        // Fraction part, left to right: trailing zeros shown only by '0' (or '?' as spaces).
        int lastShown = fracDigits.length() - 1;
        while (lastShown >= 0 && fracDigits.charAt(lastShown) == '0') {
            lastShown--;
        }
        int index = 0;
        for (int k = end; k < kinds.length(); k++) {
            char kind = kinds.charAt(k);
            if (kind == '.') {
                text.append(decimalSeparator);
            } else if (kind == 'L') {
                text.append(literals.charAt(k));
            } else {
                char d = index < fracDigits.length() ? fracDigits.charAt(index) : '0';
                if (index <= lastShown || kind == '0') {
                    text.append(d);
                } else if (kind == '?') {
                    text.append(' ');
                }
                index++;
            }
        }
        String shown = text.toString();
        if (negative && number.signum() != 0) {
            shown = "-" + shown;
        }
        StyleChain chain = context.getSubStyle();
        result.setText(2, chain == null ? shown : chain.mapDigits(shown));
    }
}
