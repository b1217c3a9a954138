package app.shape;

import app.util.TextUtil;

/**
 * Base of the number sections of a cell's format code ("0.00", "#,##0", "0.0E+00" and the like):
 * it reads the section's digit placeholders into spec and turns a cell's number into the text the
 * viewer shows.
 */
public abstract class TextPattern extends AbstractTokenizer {
    public NumberSpec spec = new NumberSpec();

    public TextPattern(ColorTagParser context) {
        super(context);
    }

    /**
     * Writes value, formatted by this section, into result.
     */
    public abstract void format(FragmentLifecycleHolder holder, double value, CompactText result);

    /**
     * Sections of this kind are number sections (2); dates give 3, text 1 and scientific 5.
     */
    @Override
    public int getPageCount() {
        return 2;
    }

    @Override
    public int getDepth() {
        return 2;
    }

    @Override
    public CompactText createView(FragmentLifecycleHolder holder, int type, Object value) {
        CompactText result = super.createView(holder, type, value);
        if (result.level != 7) {
            return result;
        }
        switch (type) {
            case 3:
                AbstractTokenizer.formatBoolean(holder, ((Boolean) value).booleanValue(), result);
                return result;
            case 9:
                format(holder, (double) ((Integer) value).intValue(), result);
                return result;
            case 14:
                format(holder, ((Double) value).doubleValue(), result);
                return result;
            case 16:
                format(holder, evaluateNumber((DateValue) value), result);
                return result;
            default:
                result.setText(1, TextUtil.toText(value));
                return result;
        }
    }

    /**
     * Reads the digit placeholders of pattern[0, n) into spec, skipping quoted, bracketed and
     * escaped text. A '?' placeholder is written as '#' into out; returns whether out holds the
     * rewritten pattern. For example "#,##0.0?" gives decimalIndex 5, precision 2, flags 4 and 5
     * digits, and out "#,##0.0#".
     */
    public final boolean preprocess(int n, StringBuilder out, char[] pattern) {
        int intDigits = 0;
        int fractionDigits = 0;
        boolean intZero = false;
        boolean fractionZero = false;
        boolean grouping = false;
        boolean rewritten = false;
        int copied = 0;
        int decimalIndex = -1;
        double factor = 1;
        int i = 0;
        while (i < n) {
            char c = pattern[i];
            switch (c) {
                case '0':
                case '#':
                case '?':
                    if (decimalIndex < 0) {
                        intDigits++;
                        intZero |= c == '0';
                    } else {
                        fractionDigits++;
                        fractionZero |= c == '0';
                    }
                    if (c == '?') {
                        out.append(pattern, copied, i - copied).append('#');
                        copied = i + 1;
                        rewritten = true;
                    }
                    i++;
                    break;
                case '.':
                    if (decimalIndex < 0) {
                        decimalIndex = i;
                    }
                    i++;
                    break;
                case ',':
                    // a comma between two integer placeholders asks for thousands grouping
                    if (decimalIndex < 0 && intDigits > 0 && i + 1 < n && (pattern[i + 1] == '0' || pattern[i + 1] == '#' || pattern[i + 1] == '?')) {
                        grouping = true;
                    } else if (intDigits + fractionDigits > 0) {
                        // a comma after the digit placeholders scales the number by a thousand
                        factor *= 1000;
                    }
                    i++;
                    break;
                case '%':
                    factor *= 100;
                    i++;
                    break;
                default:
                    i = AbstractTokenizer.skipToken(pattern, i, n);
            }
        }
        if (rewritten && copied < n) {
            out.append(pattern, copied, n - copied);
        }
        int flags = 0;
        if (!intZero) {
            flags |= 1;
        }
        if (!fractionZero) {
            flags |= 2;
        }
        if (grouping) {
            flags |= 4;
        }
        flags |= Math.min(intDigits + fractionDigits, 15) << 4;
        this.spec.flags = (byte) flags;
        this.spec.fractionDigits = fractionDigits;
        this.spec.decimalIndex = (short) decimalIndex;
        this.spec.factor = factor;
        return rewritten;
    }

    /**
     * Digits, the decimal point, grouping commas, '%' and the exponent signs stay as they are in
     * the java.text pattern; everything else is handled as for other sections.
     */
    @Override
    public int readQuoted(char[] pattern, int index, int end, int mark, StringBuilder out) {
        switch (pattern[index]) {
            case '0':
            case '#':
            case '.':
            case ',':
            case '%':
                return index + 1;
            default:
                return super.readQuoted(pattern, index, end, mark, out);
        }
    }
}
