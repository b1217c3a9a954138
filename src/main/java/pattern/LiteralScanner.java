package pattern;

/**
 * Finds the runs of characters that a number format code shows as they are without quotes: the
 * characters beyond ASCII, such as the year, month and day signs of the built-in East Asian date
 * formats (yyyy年m月d日). The date format readers keep such a run as literal text.
 */
public final class LiteralScanner {
    private LiteralScanner() {
    }

    /** The index just past the run of such characters that starts at start; start when there is none. */
    public static int skipLiteral(char[] text, int start) {
        int end = start;
        while (end < text.length && text[end] > 0x7F) {
            end++;
        }
        return end;
    }
}
