package model;

/**
 * Cell border line styles (0 none, 1 thin, 2 medium, 3 dashed, 4 dotted, 5 thick, 6 double,
 * 7 hair, 8 medium dashed, 9 dash-dot, 10 medium dash-dot, 11 dash-dot-dot, 12 medium
 * dash-dot-dot, 13 slanted dash-dot) by how much room they take beside a row: a full border is
 * drawn three pixels wide, a partial one two.
 */
public final class BorderStyles {

    /** Thick and double borders. */
    public static boolean isFull(int style) {
        return style == 5 || style == 6;
    }

    /** The medium borders: solid, dashed, dash-dot, dash-dot-dot and slanted dash-dot. */
    public static boolean isPartial(int style) {
        return style == 2 || style == 8 || style == 10 || style == 12 || style == 13;
    }
}
