package app.chart3;

/**
 * Writes literal text of a cell's format code into a java.text pattern (DecimalFormat,
 * SimpleDateFormat): letters, digits and pattern symbols go inside single quotes, and a single
 * quote is written twice.
 */
public final class EscapedTextWriter {
    private static final String SYMBOLS = "#.,;%\u2030\u00a4-+E@*'";

    /**
     * Writes chars[from, to) as one quoted run, so ab'c becomes 'ab''c'.
     */
    public static void writeEscaped(int from, int to, StringBuilder out, char[] chars) {
        if (from >= to) {
            return;
        }
        out.append('\'');
        for (int i = from; i < to; i++) {
            char c = chars[i];
            if (c == '\'') {
                out.append('\'');
            }
            out.append(c);
        }
        out.append('\'');
    }

    /**
     * Writes one literal character, quoting it only where the pattern would read it as a symbol.
     */
    public static void appendEscaped(StringBuilder out, char c) {
        if (c == '\'') {
            out.append("''");
        } else if (Character.isLetterOrDigit(c) || SYMBOLS.indexOf(c) >= 0) {
            out.append('\'').append(c).append('\'');
        } else {
            out.append(c);
        }
    }

    /** Pads the stream with zero bytes up to the next multiple of boundary, e.g. position 6 and boundary 4 write two zeros. */
    public static void alignTo(int boundary, app.io.ByteSource stream) {
        int rest = (int) (stream.position() % boundary);
        if (rest != 0) {
            byte[] zeros = new byte[boundary - rest];
            stream.write(zeros, 0, zeros.length);
        }
    }
}
