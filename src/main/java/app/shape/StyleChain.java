package app.shape;

/**
 * Digit substitution for the [DBNum1] to [DBNum3] format tags: level 1 writes the digits as
 * ideographic numerals, level 2 in their formal (banking) forms and level 3 as full-width digits.
 */
public final class StyleChain {
    public static final String[] DIGITS = {
        "\u3007\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d",
        "\u3007\u58f1\u5f10\u53c2\u56db\u4f0d\u516d\u4e03\u516b\u4e5d",
        "\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19"
    };

    public final ColorTagParser parser;
    public final int level;

    public StyleChain(ColorTagParser parser, int level) {
        this.parser = parser;
        this.level = level;
    }

    /** The substitute of an ASCII digit; any other character is returned as it is. */
    public final char mapDigit(char c) {
        return c >= '0' && c <= '9' ? DIGITS[this.level - 1].charAt(c - '0') : c;
    }

    public final String mapDigits(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = this.mapDigit(chars[i]);
        }
        return new String(chars);
    }
}
