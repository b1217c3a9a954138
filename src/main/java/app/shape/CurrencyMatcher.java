package app.shape;

import java.util.Currency;

/**
 * Text helpers of number formats and written documents: the symbol of a currency and zero-padded
 * numbers.
 */
public final class CurrencyMatcher {
    private CurrencyMatcher() {
    }

    /**
     * The symbol of a currency given by its ISO 4217 code ("EUR" gives "€" where the locale knows
     * it); text that is no such code is taken as the symbol itself, and no text gives null.
     */
    public static String symbolFor(String currency) {
        if (currency == null || currency.length() == 0) {
            return null;
        }
        try {
            return Currency.getInstance(currency).getSymbol();
        } catch (IllegalArgumentException e) {
            return currency;
        }
    }

    /** Appends value in decimal, padded with leading zeros to width digits. */
    public static void appendPadded(int value, int width, StringBuilder sb) {
        String digits = Integer.toString(value);
        for (int i = digits.length(); i < width; i++) {
            sb.append('0');
        }
        sb.append(digits);
    }

    /**
     * A value recognised in imported text (JsonParser, JsonTreeReader) in the settings' culture:
     * a number (kind 4, with the format its form shows), else a date or time (kind 1), else null.
     * The callers take true, false and null themselves.
     */
    public static AbstractStyle parse(String text, StyleHost settings) {
        if (text == null || settings == null) {
            return null;
        }
        AbstractStyle number = settings.createFunctionLookup().find(text);
        if (number != null) {
            return number;
        }
        return settings.createNamedFunctionLookup().find(text);
    }
}
