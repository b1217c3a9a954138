package strings;

import app.export2.DoubleFormatter;

/** Numbers as invariant text, as DoubleFormatter writes them. */
public final class NumberText {
    public static String toText(double value) {
        return DoubleFormatter.format(value);
    }
}
