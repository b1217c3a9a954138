package app.shape;

import app.util.ListUtil;

import java.util.ArrayList;

public final class TextSegment {
    public String    text;
    public CellStyle style;
    public int       sizeHint;
    public int       defaultSize = 8;

    /**
     * Adds source[start, end) as a segment. Nothing is added when start > end or start is past the
     * end of source. end is clamped to the length, so "abcdef" with 2..10 gives "cdef". start ==
     * end adds an empty segment.
     */
    public static void addSegment(ArrayList text, String source, int start, int end, int styleIndex, Workbook2 workbook) {
        if (start > end)
            return;
        if (start >= source.length())
            return;
        if (end > source.length())
            end = source.length();
        TextSegment segment = new TextSegment();
        segment.text = source.substring(start, start + (end - start));
        if (styleIndex < 0) {
            segment.style = null;
        } else {
            // Indices above 4 shift down by one: 5 maps to style 4 and 6 to style 5, so 4 and 5
            // share a style.
            if (styleIndex > 4)
                styleIndex--;
            // Out-of-range style indices fall back to the first style
            segment.style = styleIndex >= workbook.sheets.fontTable.size()
                    ? workbook.sheets.fontTable.getStyle(0)
                    : workbook.sheets.fontTable.getStyle(styleIndex);
        }
        ListUtil.add(segment, text);
    }

    /** Kind of the segment as the line breaker sorts it (fill, blank, break and so on). */
    public int type;
}
