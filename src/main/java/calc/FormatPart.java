package calc;

/**
 * A complex number as the engineering functions take it: from a plain number, or parsed from text
 * such as "3+4i", "-2.5j", "i" or "7". category is the imaginary unit's letter ("i" or "j"); text
 * without an imaginary part, and numbers, take "i".
 */
public final class FormatPart {
    public final double real;
    public final double imaginary;
    public final String category;

    public FormatPart(double real) {
        this.real = real;
        this.imaginary = 0.0;
        this.category = "i";
    }

    /** Parses text; throws NumberFormatException when it is not a complex number. */
    public FormatPart(String text) {
        String s = text.trim();
        char last = s.isEmpty() ? 0 : s.charAt(s.length() - 1);
        if (last != 'i' && last != 'j') {
            this.real = Double.parseDouble(s);
            this.imaginary = 0.0;
            this.category = "i";
            return;
        }
        this.category = String.valueOf(last);
        String body = s.substring(0, s.length() - 1);
        // The imaginary part starts at the last sign that is not the start of the text or part of
        // an exponent, e.g. "3e-2+4" splits before "+4".
        int split = -1;
        for (int i = body.length() - 1; i > 0; i--) {
            char c = body.charAt(i);
            char before = body.charAt(i - 1);
            if ((c == '+' || c == '-') && before != 'e' && before != 'E') {
                split = i;
                break;
            }
        }
        String realText = split < 0 ? "" : body.substring(0, split);
        String imaginaryText = split < 0 ? body : body.substring(split);
        this.real = realText.isEmpty() ? 0.0 : Double.parseDouble(realText);
        this.imaginary = unitFactor(imaginaryText);
    }

    /** "", "+" and "-" stand for 1, 1 and -1 times the unit. */
    private static double unitFactor(String text) {
        if (text.isEmpty() || text.equals("+")) {
            return 1.0;
        }
        if (text.equals("-")) {
            return -1.0;
        }
        return Double.parseDouble(text);
    }
}
