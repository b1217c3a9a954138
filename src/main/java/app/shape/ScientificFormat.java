/*
 * Formats a number in scientific form: format splits the value into a mantissa and a power of ten,
 * and writeExponent joins the formatted mantissa, a separator, an optional sign and the formatted
 * exponent magnitude into a CompactText. exponentDigits picks the normalisation: 1 keeps the
 * mantissa in [1, 10), 0 in [0.1, 1), and larger values move the power in steps of that size.
 * Near-zero values use zeroFormat with a zero mantissa and exponent.
 */
package app.shape;

import chart.render.AxisRenderer;

public final class ScientificFormat extends TextPattern {
    public final double roundThreshold;
    public final TextPattern valueFormat;
    public final TextPattern exponentFormat;
    public final TextPattern zeroFormat;
    public final int exponentDigits;
    public final boolean plusSign;

    public ScientificFormat(ColorTagParser tagParser, boolean plusSign, TextPattern num, TextPattern exponentFmt, TextPattern fmt) {
        super(tagParser);
        this.plusSign = plusSign;
        spec = num.spec;
        zeroFormat = fmt != null ? fmt : num;
        valueFormat = num;
        exponentFormat = exponentFmt;
        // Exponent grouping is stored in the high nibble of the flags byte
        int param = ((spec.flags & 255) >> 4) & 15;
        exponentDigits = param - spec.precision();
        // The threshold is the value at which the mantissa would round up to the next power. With
        // exponentDigits 1 and precision 2 it is 10 - 0.005 = 9.995.
        roundThreshold = (exponentDigits > 0 ? Math.pow(10.0, exponentDigits) : 1.0) - Math.pow(10.0, -spec.precision()) * 0.5;
    }

    public final void writeExponent(FragmentLifecycleHolder cat, double value, int exponent, CompactText result, TextPattern numFmt, TextPattern expFmt) {
        numFmt.format(cat, value, result);
        char[] mantissaChars = result.chars;
        int[] mantissaMarks = result.marks;
        result.level = 7;
        result.chars = CompactText.EMPTY_CHARS;
        result.compacted = false;
        result.marks = null;
        expFmt.format(cat, (double) Math.abs(exponent), result);
        // One extra slot holds the separator, and a second holds the sign when one is needed.
        // Mantissa "2.5" with exponent 3 gives sepPos 4 and "2.5E3"; exponent -3 gives sepPos 5
        // and "2.5E-3".
        int extra = plusSign || exponent < 0 ? 2 : 1;
        int sepPos = mantissaChars.length + extra;
        // Exponent marks are shifted past the mantissa and separator, then appended after the
        // mantissa marks, so positions index the combined text.
        if (result.marks != null) {
            for (int i = 0; i < result.marks.length; i++) {
                result.marks[i] += sepPos;
            }
            if (mantissaMarks != null) {
                int[] combined = new int[mantissaMarks.length + result.marks.length];
                System.arraycopy(mantissaMarks, 0, combined, 0, mantissaMarks.length);
                System.arraycopy(result.marks, 0, combined, mantissaMarks.length, result.marks.length);
                result.marks = combined;
            }
        } else if (mantissaMarks != null) {
            result.marks = mantissaMarks;
        }
        char[] exponentChars = result.chars;
        char[] combined = new char[sepPos + exponentChars.length];
        System.arraycopy(mantissaChars, 0, combined, 0, mantissaChars.length);
        // Codes 69, 45 and 43 are the characters 'E', '-' and '+'.
        combined[mantissaChars.length] = 69;
        if (exponent < 0) {
            combined[sepPos - 1] = 45;
        } else if (plusSign) {
            combined[sepPos - 1] = 43;
        }
        System.arraycopy(exponentChars, 0, combined, sepPos, exponentChars.length);
        result.level = 5;
        result.chars = combined;
    }

    @Override
    public final int getPageCount() {
        return 5;
    }

    @Override
    public final int getDepth() {
        return 6;
    }

    @Override
    public final void format(FragmentLifecycleHolder holder, double value, CompactText result) {
        boolean nearZero = NumberFormatUtil.isNearZero(value);
        int exponent = 0;
        double mantissa = 0.0;
        TextPattern mantissaFormat;
        if (nearZero) {
            mantissaFormat = this.zeroFormat;
        } else {
            if (value < 0.0) {
                mantissa = -value;
            } else {
                mantissa = value;
            }

            // Case 1 example: 9.996 at precision 2 has power 0 and passes the 9.995 threshold, so
            // it becomes 0.9996 with exponent 1. That keeps a rounded "10.00" from appearing.
            int power = (int)Math.floor(Math.log10(mantissa));
            int digits = this.exponentDigits;
            if (digits == 1) {
                if (power != 0) {
                    mantissa /= Math.pow(10.0, power);
                }

                if (mantissa >= this.roundThreshold) {
                    mantissa /= 10.0;
                    ++power;
                }
                if (value < 0.0) {
                    mantissa = -mantissa;
                }
                exponent = power;
            } else if (digits == 0) {
                // Case 0 example: 250 has power 2, so exponent 3 and mantissa 0.25. A power of -1
                // is already in range and keeps exponent 0.
                if (power != -1) {
                    exponent = power + 1;
                    mantissa /= Math.pow(10.0, exponent);
                }

                if (mantissa >= this.roundThreshold) {
                    ++exponent;
                    mantissa /= 10.0;
                }

                if (value < 0.0) {
                    mantissa = -mantissa;
                }
            } else {
                // For a positive power the power drops to a multiple of exponentDigits: 250000
                // with exponentDigits 3 has power 5, which becomes 3, giving mantissa 250.
                power -= Math.abs(power) % this.exponentDigits;
                mantissa /= Math.pow(10.0, power);
                if (mantissa >= this.roundThreshold) {
                    power += this.exponentDigits;
                    if (power != 0) {
                        mantissa = value / Math.pow(10.0, power);
                    }
                } else if (value < 0.0) {
                    mantissa = -mantissa;
                }
                exponent = power;
            }
            mantissaFormat = this.valueFormat;
        }

        this.writeExponent(holder, mantissa, exponent, result, mantissaFormat, this.exponentFormat);
    }

    @Override
    public final double roundValue(double num) {
        if (NumberFormatUtil.isNearZero(num)) {
            return 0.0;
        }
        else {
            boolean neg = false;
            if (num < 0.0) {
                neg = true;
                num = -num;
            }

            double scale = Math.pow(10.0, (int)Math.floor(Math.log10(num)));
            // The value is scaled into [1, 10) and rounded to spec.precision() digits, then scaled
            // back with its sign. The 5e-15 nudge keeps values stored just below a rounding
            // boundary from rounding down.
            double result = AxisRenderer.roundToPrecision((byte)0, num / scale + 5.0E-15, spec.precision()) * scale;
            return neg ? -result : result;
        }
    }
}
