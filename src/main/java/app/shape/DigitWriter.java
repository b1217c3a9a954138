package app.shape;

/** Writes whole numbers with the [DBNum] digit substitution of a number format. */
public final class DigitWriter {
    public final ColorTagParser parser;

    public DigitWriter(ColorTagParser parser) {
        this.parser = parser;
    }

    public final void appendDigits(int value, StringBuilder out) {
        StyleChain digits = this.parser.getSubStyle();
        String text = Integer.toString(value);
        out.append(digits == null ? text : digits.mapDigits(text));
    }
}
