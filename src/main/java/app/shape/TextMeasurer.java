package app.shape;

import app.pdf.TimeSource;

/** Constants and helpers of the cell text layout. */
public final class TextMeasurer {
    /** Device pixels per inch that layout widths and heights are given in. */
    public static float resolution = TimeSource.getDpi();

    /** Raised or lowered (superscript, subscript) text is drawn at 70% of the font size, as ShapeProxy does. */
    public static float scriptScale = 0.7f;

    /** Whether a cell's text is wrapped into lines: wrap text is on, or the text is stacked (rotation 255, one character a line). */
    public static boolean usesWrapping(CellStyle2 style) {
        return style.isWrapText() || style.rotation == 255;
    }

    /** Outlined or shadowed text is measured this much wider than plain text of the same size. */
    public static float boldScale = 1.1f;

    /** Orders a line's segments by their kind (TextSegment.type), keeping text order within a kind. */
    public static void sortSegments(java.util.ArrayList<TextSegment> segments) {
        java.util.Collections.sort(segments, (a, b) -> Integer.compare(a.type, b.type));
    }
}
