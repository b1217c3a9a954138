package app.shape;

/**
 * The style words of a header/footer font code ("&\"Arial,Bold Italic\""): each word after the
 * font name sets the font's weight or slant; a word it does not know leaves the font as it is.
 */
public final class FontStyleParser {
    private FontStyleParser() {
    }

    public static void apply(CellStyle font, String word) {
        if ("Bold".equalsIgnoreCase(word)) {
            font.setBold(true);
        } else if ("Italic".equalsIgnoreCase(word)) {
            font.setItalic(true);
        } else if ("Regular".equalsIgnoreCase(word)) {
            font.setBold(false);
            font.setItalic(false);
        }
    }
}
