package app.shape;

/**
 * The text import's number scanner (StyleHost.createFunctionLookup, used when the import
 * converts numbers): find reads a token as a number in the settings' culture (its decimal and
 * grouping separators, sign or brackets, currency symbol, exponent, trailing percent, as
 * NumberParser reads numbers) and leaves the result in result: a kind-4 style holding the number
 * (Double) and the number format the token's form shows (a percent "0%" or "0.00%", grouped
 * digits "#,##0" or "#,##0.00"; none for a plain number). Other text gives null.
 */
public final class FunctionLookup {
    public final StyleHost settings;
    /** The last token's scan result; null when it was no number. */
    public AbstractStyle result;

    public FunctionLookup(StyleHost settings) {
        this.settings = settings;
    }

    public AbstractStyle find(String text) {
        this.result = null;
        if (text == null || text.indexOf(':') >= 0) {
            // a time of day is the date scanner's
            return null;
        }
        Double number = NumberParser.parseDecimal(text.trim(), this.settings.locale);
        if (number == null) {
            return null;
        }
        String trimmed = text.trim();
        boolean decimals = trimmed.contains(this.settings.locale.symbols.decimalSeparator);
        String format = null;
        if (trimmed.endsWith("%")) {
            format = decimals ? "0.00%" : "0%";
        } else if (trimmed.contains(this.settings.locale.symbols.groupingSeparator)) {
            format = decimals ? "#,##0.00" : "#,##0";
        }
        DefaultStyle style = new DefaultStyle();
        style.level = 4;
        style.value = number;
        style.formatCode = format;
        this.result = style;
        return style;
    }
}
