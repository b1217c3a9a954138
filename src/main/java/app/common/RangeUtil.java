package app.common;

import app.shape.CellArea;
import java.util.ArrayList;

/** Set operations on cell areas (inclusive bounds). */
public final class RangeUtil {

    /** The common part of two areas, or null when they do not meet. */
    public static CellArea intersect(CellArea a, CellArea b) {
        int startRow = Math.max(a.startRow, b.startRow);
        int endRow = Math.min(a.endRow, b.endRow);
        int startColumn = Math.max(a.startColumn, b.startColumn);
        int endColumn = Math.min(a.endColumn, b.endColumn);
        if (startRow > endRow || startColumn > endColumn) {
            return null;
        }
        return CellArea.create(startRow, startColumn, endRow, endColumn);
    }

    /**
     * The parts of area outside hole, which lies inside area: the rows above and below the hole
     * across the whole width, then the columns left and right of it beside the hole.
     */
    public static ArrayList subtract(CellArea area, CellArea hole) {
        ArrayList pieces = new ArrayList();
        if (area.startRow < hole.startRow) {
            pieces.add(CellArea.create(area.startRow, area.startColumn, hole.startRow - 1, area.endColumn));
        }
        if (hole.endRow < area.endRow) {
            pieces.add(CellArea.create(hole.endRow + 1, area.startColumn, area.endRow, area.endColumn));
        }
        if (area.startColumn < hole.startColumn) {
            pieces.add(CellArea.create(hole.startRow, area.startColumn, hole.endRow, hole.startColumn - 1));
        }
        if (hole.endColumn < area.endColumn) {
            pieces.add(CellArea.create(hole.startRow, hole.endColumn + 1, hole.endRow, area.endColumn));
        }
        return pieces;
    }

    /**
     * The area covering a and b when together they form one rectangle (one holds the other, or
     * they share their columns and touch or overlap in rows, or share their rows and touch or
     * overlap in columns); joined[0] tells whether they do. Null when they do not.
     */
    public static CellArea union(CellArea a, CellArea b, boolean[] joined) {
        boolean combine = a.contains(b) || b.contains(a)
            || a.startColumn == b.startColumn && a.endColumn == b.endColumn && a.startRow <= b.endRow + 1 && b.startRow <= a.endRow + 1
            || a.startRow == b.startRow && a.endRow == b.endRow && a.startColumn <= b.endColumn + 1 && b.startColumn <= a.endColumn + 1;
        joined[0] = combine;
        if (!combine) {
            return null;
        }
        return CellArea.create(Math.min(a.startRow, b.startRow), Math.min(a.startColumn, b.startColumn),
            Math.max(a.endRow, b.endRow), Math.max(a.endColumn, b.endColumn));
    }

    /** The part of range on row, or null when range does not cross it. */
    public static CellArea rowPart(int row, CellArea range) {
        if (row < range.startRow || row > range.endRow) {
            return null;
        }
        return CellArea.create(row, range.startColumn, row, range.endColumn);
    }

    /** Appends the area in A1 form. */
    public static void appendRange(StringBuilder builder, int startRow, int startColumn, int endRow, int endColumn) {
        builder.append(CellArea.create(startRow, startColumn, endRow, endColumn).formatCompact());
    }
}
