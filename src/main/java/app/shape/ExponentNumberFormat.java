/*
 * Turns a number-format pattern into a fixed character template with one marker slot holding '1',
 * then formats values by copying that template. The constructor drops '#' and turns '?' into a
 * space. When a point follows 'E' or 'e' and no '0' has been recorded, it replaces that point with
 * "1."; decimalIndex is the marker's output position. format changes only the marker slot and an
 * optional leading minus, and roundValue keeps one significant digit outside the ±[1, 10.5) band.
 */
package app.shape;

import ads.util.UtilityHelper;
import app.office.util.OfficeMathUtil;

public final class ExponentNumberFormat extends TextPattern {
    public final int decimalIndex;
    public final char[] pattern;

    public ExponentNumberFormat(ColorTagParser colorTagParser, String str) {
        super(colorTagParser);
        char[] chars = str.toCharArray();
        StringBuilder sb = new StringBuilder(chars.length);
        // preprocess may rewrite the pattern into sb; the rewritten text then replaces chars, and
        // sb is emptied for the scan.
        if (preprocess(chars.length, sb, chars) && sb.length() > 0) {
            chars = UtilityHelper.toCharArray(sb);
            sb.setLength(0);
        }
        int markerIndex = -1;
        int pos = 0;
        int copied = 0;
        boolean hasExponent = false;
        boolean pointSeen = false;
        while (pos < chars.length) {
            char c = chars[pos];
            if (c != '#') {
                if (c != '.') {
                    if (c == '0') {
                        if (!pointSeen) {
                            // Output position of this '0' once the pending span chars[copied..pos)
                            // is appended, so the last '0' before any recorded point becomes the
                            // marker. For "0.00E+00" no point follows the E, so the marker is the
                            // final '0' at index 7.
                            markerIndex = sb.length() + pos - copied;
                        }
                        pos++;
                        continue;
                    }
                    if (c != '?') {
                        if (c == 'E' || c == 'e') {
                            hasExponent = true;
                        }
                        pos++;
                        continue;
                    }
                    if (copied < pos) {
                        sb.append(chars, copied, pos - copied);
                    }
                    sb.append(' ');
                    pos++;
                    copied = pos;
                } else {
                    // A point before any exponent letter, or after one already handled, is kept as
                    // ordinary text.
                    if (!hasExponent || pointSeen) {
                        pos++;
                        continue;
                    }
                    // When a '0' is already the marker, the point is kept and only stops further
                    // marker updates.
                    if (markerIndex >= 0) {
                        pointSeen = true;
                        pos++;
                        continue;
                    }
                    if (copied < pos) {
                        sb.append(chars, copied, pos - copied);
                    }
                    markerIndex = sb.length();
                    sb.append("1.");
                    pos++;
                    copied = pos;
                    pointSeen = true;
                }
            } else {
                if (copied < pos) {
                    sb.append(chars, copied, pos - copied);
                }
                pos++;
                copied = pos;
            }
            pos = copied;
        }
        // copied < 1 means nothing was dropped or inserted, so chars is used as is; without a
        // marker, one extra slot is added at the end to hold it.
        if (copied < 1) {
            if (markerIndex < 0) {
                markerIndex = chars.length;
                this.pattern = new char[(markerIndex + 1)];
                System.arraycopy(chars, 0, this.pattern, 0, markerIndex);
            } else {
                this.pattern = chars;
            }
        } else {
            if (copied < chars.length) {
                sb.append(chars, copied, chars.length - copied);
            }
            if (markerIndex < 0) {
                markerIndex = sb.length();
                this.pattern = new char[(markerIndex + 1)];
                sb.getChars(0, markerIndex, this.pattern, 0);
            } else {
                this.pattern = UtilityHelper.toCharArray(sb);
            }
        }
        this.pattern[markerIndex] = '1';
        this.decimalIndex = markerIndex;
    }

    @Override
    public final void format(FragmentLifecycleHolder fragmentLifecycleHolder, double d, CompactText compactText) {
        char[] result;
        boolean negative;
        // Near-zero values show the template with '0' in the marker slot.
        if (NumberFormatUtil.isNearZero(d)) {
            char[] source = this.pattern;
            char[] zeroChars = new char[source.length];
            System.arraycopy(source, 0, zeroChars, 0, zeroChars.length);
            zeroChars[this.decimalIndex] = '0';
            compactText.level = 2;
            compactText.chars = zeroChars;
            return;
        }
        if (d < 0.0d) {
            d = -d;
            negative = true;
        } else {
            negative = false;
        }
        double mantissa = d;
        // exponent = floor(log10 |d|), and the mantissa is scaled into [1, 10); for 700 the
        // exponent is 2 and the mantissa 7.
        int exponent = (int) Math.floor(Math.log10(mantissa));
        if (exponent != 0) {
            mantissa /= Math.pow(10.0d, (double) exponent);
        }
        // Mantissas from 5 up to just under 10 replace the marker with the digits of exponent + 2.
        // With "0.00E+00", 700 becomes "0.00E+04", while 20 keeps the template "0.00E+01".
        if (mantissa >= 5.0d && mantissa < 10.0d - (0.5d * Math.pow(10.0d, (double) (-exponent)))) {
            char[] exponentChars = Integer.toString(exponent + 2).toCharArray();
            char[] source = this.pattern;
            if (negative) {
                // Result length: one slot for '-', minus the marker slot, plus the exponent
                // digits.
                result = new char[(source.length + exponentChars.length)];
                result[0] = '-';
                System.arraycopy(source, 0, result, 1, this.decimalIndex);
                System.arraycopy(exponentChars, 0, result, this.decimalIndex + 1, exponentChars.length);
                char[] tail = this.pattern;
                int index = this.decimalIndex;
                System.arraycopy(tail, index + 1, result, index + 1 + exponentChars.length, (tail.length - index) - 1);
            } else {
                result = new char[((source.length + exponentChars.length) - 1)];
                System.arraycopy(source, 0, result, 0, this.decimalIndex);
                System.arraycopy(exponentChars, 0, result, this.decimalIndex, exponentChars.length);
                char[] tail = this.pattern;
                int index = this.decimalIndex;
                System.arraycopy(tail, index + 1, result, index + exponentChars.length, (tail.length - index) - 1);
            }
        } else {
            char[] source = this.pattern;
            int length = source.length;
            if (negative) {
                result = new char[(length + 1)];
                result[0] = '-';
                System.arraycopy(source, 0, result, 1, source.length);
            } else {
                result = new char[length];
                System.arraycopy(source, 0, result, 0, length);
            }
        }
        compactText.level = 2;
        compactText.chars = result;
    }

    @Override
    public final double roundValue(double d) {
        if (NumberFormatUtil.isNearZero(d)) {
            return 0.0d;
        }
        // Values in [1, 10.5) or (-10.5, -1] round to an integer; the rest keep one significant
        // digit. For example, 0.37 scales by 0.1 to 3.7, rounds to 4 and gives about 0.4, and
        // 12345 becomes 10000.
        if (d >= 1.0d) {
            if (d < 10.5d) {
                return ((double) OfficeMathUtil.roundToLong(d)) * 1.0d;
            }
        } else if (d <= -1.0d && d > -10.5d) {
            return ((double) OfficeMathUtil.roundToLong(d)) * 1.0d;
        }
        double pow = Math.pow(10.0d, (double) ((int) Math.floor(Math.log10(Math.abs(d)))));
        return (((double) OfficeMathUtil.roundToLong(d / pow)) * 1.0d) * pow;
    }

    @Override
    public final int getPageCount() {
        return 5;
    }

    @Override
    public final int getDepth() {
        return 6;
    }
}
