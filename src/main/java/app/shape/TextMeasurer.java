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

    /**
     * Readies text segments for the line layout (BoxLayout / LineBreaker): each line break in a
     * segment's text ("\r\n", "\n" or "\r") becomes a break segment of its own (defaultSize 16,
     * no text, the segment's style), which the line breaker ends a line at; the text around it
     * stays in segments of the same style. The two flags (both callers pass false; the row-height
     * measure passes its node's locked flag) are not read: what they switch is not derivable.
     */
    public static void prepare(java.util.ArrayList segments, boolean locked, boolean vertical) {
        for (int i = 0; i < segments.size(); i++) {
            TextSegment segment = (TextSegment) segments.get(i);
            String text = segment.text;
            if (text == null || segment.defaultSize == 16) {
                continue;
            }
            int end = -1;
            int next = -1;
            for (int k = 0; k < text.length(); k++) {
                char c = text.charAt(k);
                if (c == '\n' || c == '\r') {
                    end = k;
                    next = c == '\r' && k + 1 < text.length() && text.charAt(k + 1) == '\n' ? k + 2 : k + 1;
                    break;
                }
            }
            if (end < 0) {
                continue;
            }
            segment.text = text.substring(0, end);
            TextSegment lineBreak = new TextSegment();
            lineBreak.text = "";
            lineBreak.style = segment.style;
            lineBreak.defaultSize = 16;
            segments.add(i + 1, lineBreak);
            TextSegment rest = new TextSegment();
            rest.text = text.substring(next);
            rest.style = segment.style;
            segments.add(i + 2, rest);
            // the rest is looked at next, for its own breaks
            i++;
        }
    }
}
