package strings;

/**
 * A slice of a string measured partly from its end: the characters from start up to
 * length + lengthOffset + extra. For example slice(s, -2, 0, 0) drops a two-letter suffix,
 * slice(s, -2, 2, length - 2) is that suffix, and slice(s, -2, 1, 1) drops one character at each end.
 */
public final class Substrings {
    private Substrings() {
    }

    public static String slice(String s, int lengthOffset, int extra, int start) {
        return s.substring(start, s.length() + lengthOffset + extra);
    }
}
