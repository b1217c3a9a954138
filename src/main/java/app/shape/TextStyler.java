package app.shape;

import java.util.ArrayList;

/**
 * Gives text segments their fonts before they are measured: a segment without a font of its own
 * (a rich-text stretch before the first run, TextSegment.addSegment's negative style index) takes
 * the font it is drawn in, the given default.
 */
public final class TextStyler {
    private TextStyler() {
    }

    /** Sets defaultStyle on every segment of the list (TextSegment) whose style is null. */
    public static void applyStyles(ArrayList segments, CellStyle defaultStyle) {
        for (int i = 0; i < segments.size(); i++) {
            TextSegment segment = (TextSegment) segments.get(i);
            if (segment.style == null) {
                segment.style = defaultStyle;
            }
        }
    }
}
