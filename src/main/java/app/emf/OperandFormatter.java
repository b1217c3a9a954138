package app.emf;

import app.pdf.StreamWriter;
import app.shape.Color2;

/** Formats operands of PDF content operators. */
public final class OperandFormatter {
    private OperandFormatter() {
    }

    /**
     * The red, green and blue components as fractions of 255, space separated, ready for RG or rg;
     * e.g. pure red gives "1 0 0". Alpha is not written (it goes through an ExtGState).
     */
    public static void appendColor(Color2 color, StringBuilder sb) {
        int argb = color.argb;
        appendFloat(((argb >> 16) & 255) / 255.0f, sb);
        sb.append(' ');
        appendFloat(((argb >> 8) & 255) / 255.0f, sb);
        sb.append(' ');
        appendFloat((argb & 255) / 255.0f, sb);
    }

    /** A number as PDF writes it, at most four decimals. */
    public static void appendFloat(float value, StringBuilder sb) {
        StreamWriter.appendNumber(value, sb);
    }
}
