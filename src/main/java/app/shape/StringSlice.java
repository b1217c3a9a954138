package app.shape;

/** Text slicing for the SVG style sheets. */
public final class StringSlice {
    /** The working directory relative font paths are resolved against. */
    public static final String userDir = System.getProperty("user.dir", "");

    /**
     * The text between the first start marker and the end marker after it; the rest of the text
     * when no end marker follows, and "" when there is no start marker.
     */
    public static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        int to = text.indexOf(end, from);
        return to < 0 ? text.substring(from) : text.substring(from, to);
    }
}
