package app.shape;

/** Small text helpers of the HTML importer. */
public final class Helpers {

    /** The decimal number in text (surrounding blanks ignored); text that is no number gives 0. */
    public static double parseInches(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /** text without leading and trailing blanks. */
    public static String trimValue(String text) {
        return text.trim();
    }
}
