package fonts;

import app.pdf.CharCode;

/**
 * Turns text into character codes. standard is the Unicode table: each code is a code point, with
 * the number of UTF-16 bytes it takes (2, or 4 for a surrogate pair).
 */
public final class EncodingTable {
    public static final EncodingTable standard = new EncodingTable();

    /** The codes of the text's characters, in order. */
    public CharCode[] codesFor(String text) {
        if (text == null) {
            return new CharCode[0];
        }
        CharCode[] codes = new CharCode[text.codePointCount(0, text.length())];
        int n = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int chars = Character.charCount(cp);
            codes[n++] = new CharCode(cp, chars * 2);
            i += chars;
        }
        return codes;
    }
}
