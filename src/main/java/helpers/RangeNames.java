/*
 * Builds range text by appending both corners to one builder; formatRange only wraps appendRange
 * around a fresh StringBuilder.
 */
package helpers;

import app.shape.CellNames;

/** A1-style text of a cell range given by its zero-based corners, e.g. (0, 0, 1, 1) is "A1:B2". */
public final class RangeNames {
    private RangeNames() {
    }

    public static String formatRange(int startRow, int startColumn, int endRow, int endColumn) {
        StringBuilder sb = new StringBuilder();
        appendRange(sb, startRow, startColumn, endRow, endColumn);
        return sb.toString();
    }

    public static void appendRange(StringBuilder sb, int startRow, int startColumn, int endRow, int endColumn) {
        CellNames.appendColumnLetters(startColumn, sb);
        // Rows arrive zero-based, so adding 1 turns row 0 into 1; there are no bounds checks on
        // any argument.
        sb.append(startRow + 1);
        sb.append(':');
        CellNames.appendColumnLetters(endColumn, sb);
        sb.append(endRow + 1);
    }
}
