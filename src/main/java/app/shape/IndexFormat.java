package app.shape;

/** Index numbers as the text of generated style names (Tile's "co" + index column styles). */
public final class IndexFormat {
    private IndexFormat() {
    }

    /** The index in decimal digits. */
    public static String format(int index) {
        return Integer.toString(index);
    }
}
