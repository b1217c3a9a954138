package app.shape;

/** Reference text helpers for link targets such as "Sheet1!A1" or "'C:\dir\[Book.xlsx]My Sheet'!B2". */
public final class ExpressionRenderer {
    private ExpressionRenderer() {
    }

    /**
     * The index of the '!' that ends the sheet (or external book) part of a reference, or -1 when
     * there is none. A '!' inside a quoted name ('' is an escaped quote) does not count.
     */
    public static int findSheetSeparator(String text) {
        if (text == null) {
            return -1;
        }
        int found = -1;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (c == '!' && !quoted) {
                found = i;
            }
        }
        return found;
    }
}
