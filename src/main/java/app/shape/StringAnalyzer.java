package app.shape;

/**
 * Tells the pivot cache writers (Cell4.writeValues and EventDispatcher, which size the same
 * values) which text items can be stored as a short integer item.
 */
public final class StringAnalyzer {

    /**
     * True when text, trimmed, is a whole number in decimal digits with an optional sign. Then
     * outOfRange[0] is set when the number does not fit a short, so the item stays text; otherwise
     * it is left false. Any other text gives false.
     */
    public static boolean analyze(String text, boolean[] outOfRange) {
        String s = text.trim();
        int start = s.length() > 0 && (s.charAt(0) == '-' || s.charAt(0) == '+') ? 1 : 0;
        if (start == s.length()) {
            return false;
        }
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        // More than nine digits may not fit an int; such text stays text.
        if (s.length() - start > 9) {
            outOfRange[0] = true;
            return true;
        }
        int value = Integer.parseInt(s);
        outOfRange[0] = value < Short.MIN_VALUE || value > Short.MAX_VALUE;
        return true;
    }
}
