/*
 * Represents a rectangular block of spreadsheet cells as four public zero-based, inclusive bounds,
 * with 1048575 (last row) and 16383 (last column) used as the full-span limits. Static factories
 * and three parsers build areas from coordinates or reference text, where a row or column missing
 * from a reference can widen to the full span. formatRef turns an area back into text, choosing
 * single-cell, whole-column, whole-row or plain form. Geometry helpers test containment, classify
 * overlap, compare sizes and split one area around another, changing areas in place since every
 * field is public.
 */
package app.shape;

import android.support.v4.media.f_2;
import androidx.activity.l_2;
import app.util.ListUtil;
import helpers.RangeNames;
import java.util.ArrayList;
import app.chart.math.MiscHelpers;
import app.util.StringUtil;
import app.util.TextUtil;

public final class CellArea implements Comparable {
    /** Whether the area spans a whole sheet: every row and column, 1048576 by 16384 cells. */
    public boolean isWholeSheet() {
        return startRow == 0 && startColumn == 0 && endRow >= 1048575 && endColumn >= 16383;
    }

    /**
     * Start (1,1) lies past end (0,0), so rowCount and columnCount give 0 and cellCountLong gives
     * 0.
     */
    public static final CellArea EMPTY = create(1, 1, 0, 0);
    
    /**
     * All four bounds are zero-based and inclusive: rowCount is end − start + 1, and formatRef
     * prints row startRow + 1.
     */
    public int startColumn;
    public int startRow;
    public int endColumn;
    public int endRow;

    /**
     * Builds an area without checking order; parseArea is the only method here that swaps reversed
     * bounds.
     */
    public static CellArea create(int startRow, int startCol, int endRow, int endCol) {
        CellArea area = new CellArea();
        area.startRow = startRow;
        area.startColumn = startCol;
        area.endRow = endRow;
        area.endColumn = endCol;
        return area;
    }
    
    /**
     * Copies field by field, so a later shift or setRange on the copy leaves the source as it was.
     */
    public static CellArea copy(CellArea other) {
        CellArea newArea = new CellArea();
        newArea.startRow = other.startRow;
        newArea.startColumn = other.startColumn;
        newArea.endRow = other.endRow;
        newArea.endColumn = other.endColumn;
        return newArea;
    }

    public boolean isSingleCell() { return startRow == endRow && startColumn == endColumn; }
    public boolean isSingleRow() { return startRow == endRow; }
    public boolean isSingleColumn() { return startColumn == endColumn; }
    /**
     * Looks at rows only; an area with reversed columns but ordered rows returns false here, while
     * isEmpty returns true.
     */
    public boolean isInverted() { return endRow < startRow; }
    public boolean containsRow(int r) { return r >= startRow && r <= endRow; }
    public boolean containsColumn(int c) { return c >= startColumn && c <= endColumn; }
    public boolean containsCell(int r, int c) { return r >= startRow && r <= endRow && c >= startColumn && c <= endColumn; }
    /**
     * Inclusive on all four sides, so two equal areas contain each other.
     */
    public boolean contains(CellArea other) { return startRow <= other.startRow && endRow >= other.endRow && startColumn <= other.startColumn && endColumn >= other.endColumn; }
    /**
     * maxRow is the row index at or beyond which the end counts as the sheet's edge; the
     * no-argument overload passes 1048575.
     */
    public boolean isFullColumn(int maxRow) { return startRow == 0 && endRow >= maxRow; }
    
    public boolean sameAs(CellArea other) {
        return startRow == other.startRow && endRow == other.endRow && 
               startColumn == other.startColumn && endColumn == other.endColumn;
    }
    
    /**
     * Assumes start <= end; EMPTY gives 0, and an area reversed further gives a negative count.
     */
    public int rowCount() { return endRow - startRow + 1; }
    public int columnCount() { return endColumn - startColumn + 1; }
    
    /**
     * Single-row and single-column areas are counted directly from one span.
     */
    public int cellCount() {
        if (startRow == endRow) return endColumn - startColumn + 1;
        if (startColumn == endColumn) return endRow - startRow + 1;
        return l_2.d(endColumn, startColumn, 1, endRow - startRow + 1);
    }
    
    /**
     * Widens to long before multiplying: a whole sheet holds 1048576 × 16384 = 17179869184 cells,
     * beyond the int range.
     */
    public long cellCountLong() {
        if (startRow == endRow) return endColumn - startColumn + 1L;
        if (startColumn == endColumn) return endRow - startRow + 1L;
        return (endColumn - startColumn + 1L) * (endRow - startRow + 1L);
    }
    
    /**
     * Returns the sign of this area's cell count minus the other's. When the row and column size
     * differences agree in sign no product is needed; otherwise it uses R·C − R'·C' = C·(R − R') +
     * R'·(C − C'). Example: 3×2 against 2×4 gives rowDelta 1 and colDelta −2, so −2·2 + 2·1 = −2
     * and the result is −1 (6 cells against 8).
     */
    public int compareByArea(CellArea other) {
        // Difference of row counts, since each count is end − start + 1 and the +1 terms cancel.
        int rowDelta = endRow - startRow - other.endRow + other.startRow;
        int colDelta = endColumn - startColumn - other.endColumn + other.startColumn;
        if (rowDelta > 0) {
            if (colDelta >= 0) {
                return 1;
            }
            // Longs keep the cross products of sheet-sized counts from overflowing.
            long a = colDelta;
            long b = other.rowCount();
            long c = endColumn - startColumn + 1L;
            long val = a * b + c * rowDelta;
            return val > 0 ? 1 : (val < 0 ? -1 : 0);
        } else if (rowDelta == 0) {
            if (colDelta > 0) {
                return 1;
            } else if (colDelta < 0) {
                return -1;
            } else {
                return 0;
            }
        } else if (colDelta <= 0) {
            return -1;
        } else {
            // Mirror case, with fewer rows but more columns: R·(C − C') + C'·(R − R').
            long a = rowDelta;
            long b = other.columnCount();
            long c = endRow - startRow + 1L;
            long val = a * b + c * colDelta;
            return val > 0 ? 1 : (val < 0 ? -1 : 0);
        }
    }

    // 0: disjoint, 1: equal, 2: partial overlap, 3: this lies inside other, 4: this encloses other.
    public int relationTo(CellArea other) {
        // Separation on either axis means no shared cell.
        if (endRow < other.startRow || startRow > other.endRow || 
            endColumn < other.startColumn || startColumn > other.endColumn) {
            return 0;
        }
        // Starting above the other, this area can only enclose it or partly overlap it.
        if (startRow < other.startRow) {
            if (endRow >= other.endRow && startColumn <= other.startColumn && endColumn >= other.endColumn) {
                return 4;
            }
            return 2;
        }
        // Same top row: the remaining edges decide among inside, equal, enclosing and partial.
        // Example: A1:B2 (0,0,1,1) against A1:C3 (0,0,2,2) reaches endRow 1 < 2 with columns
        // inside, giving 3.
        if (startRow == other.startRow) {
            if (endRow < other.endRow) {
                if (startColumn >= other.startColumn && endColumn <= other.endColumn) {
                    return 3;
                }
                return 2;
            }
            if (endRow == other.endRow) {
                if (startColumn < other.startColumn) {
                    if (endColumn >= other.endColumn) {
                        return 4;
                    }
                    return 2;
                }
                if (startColumn == other.startColumn) {
                    if (endColumn < other.endColumn) {
                        return 3;
                    }
                    if (endColumn == other.endColumn) {
                        return 1;
                    }
                    return 4;
                }
                if (endColumn <= other.endColumn) {
                    return 3;
                }
                return 2;
            }
            if (startColumn <= other.startColumn && endColumn >= other.endColumn) {
                return 4;
            }
            return 2;
        }
        // Starting below the other, this area can only lie inside it or partly overlap it.
        if (endRow <= other.endRow && startColumn >= other.startColumn && endColumn <= other.endColumn) {
            return 3;
        }
        return 2;
    }

    // Cuts the parts of the listed area that lie outside this one into new list entries
    // and shrinks the listed area to the overlap.
    public void subtractFrom(int selfIndex, ArrayList overlapList) {
        // The entry at selfIndex is cast to CellArea and trimmed in place; if it does not
        // intersect this area, nothing changes.
        CellArea overlap = (CellArea) overlapList.get(selfIndex);
        if (startRow <= overlap.endRow && endRow >= overlap.startRow && 
            startColumn <= overlap.endColumn && endColumn >= overlap.startColumn) {
            
            // Top and bottom bands take the full original width; the left and right bands that
            // follow use only the already trimmed rows, so no two pieces overlap. Example: this
            // B2:C3 (1,1,2,2) against A1:D4 (0,0,3,3) adds row 0 and row 3 across columns 0–3,
            // then column 0 and column 3 over rows 1–2, leaving the entry as 1,1,2,2.
            if (startRow > overlap.startRow) {
                ListUtil.addItem(create(overlap.startRow, overlap.startColumn, startRow - 1, overlap.endColumn), overlapList);
                // Each bound is narrowed right after its piece is made, so the next piece is cut
                // from the reduced entry.
                overlap.startRow = startRow;
            }
            if (endRow < overlap.endRow) {
                ListUtil.addItem(create(endRow + 1, overlap.startColumn, overlap.endRow, overlap.endColumn), overlapList);
                overlap.endRow = endRow;
            }
            if (startColumn > overlap.startColumn) {
                ListUtil.addItem(create(overlap.startRow, overlap.startColumn, overlap.endRow, startColumn - 1), overlapList);
                overlap.startColumn = startColumn;
            }
            if (endColumn < overlap.endColumn) {
                ListUtil.addItem(create(overlap.startRow, endColumn + 1, overlap.endRow, overlap.endColumn), overlapList);
                overlap.endColumn = endColumn;
            }
        }
    }

    /**
     * Moves both corners by the same offsets, so the size is unchanged; no clamping to the sheet
     * is done.
     */
    public void shift(int deltaRow, int deltaCol) {
        startRow += deltaRow;
        endRow += deltaRow;
        startColumn += deltaCol;
        endColumn += deltaCol;
    }

    /**
     * A component that parseReference returns as -1 is treated as missing: on the start it keeps
     * the default 0, on the end it becomes the last row or column. Example: B:D gives rows
     * 0–1048575 and columns 1–3. With no end reference the area is the single start cell.
     */
    public static CellArea parseRange(String startRef, String endRef) {
        startRef = StringUtil.replace(startRef, "$", "");
        CellArea area = new CellArea();
        int[] parsed = CellNames.parseReference(startRef.toCharArray(), 0, startRef.length() - 1, true);
        if (parsed != null) {
            if (parsed[0] != -1) area.startRow = parsed[0];
            if (parsed[1] != -1) area.startColumn = parsed[1];
        }
        if (endRef != null) {
            parsed = CellNames.parseReference(endRef.toCharArray(), 0, endRef.length() - 1, true);
            // If the end fails to parse, the area keeps its parsed start and end bounds of 0.
            if (parsed == null) {
                return area;
            }
            area.endRow = (parsed[0] == -1) ? 1048575 : parsed[0];
            area.endColumn = (parsed[1] == -1) ? 16383 : parsed[1];
        } else {
            area.endRow = area.startRow;
            area.endColumn = area.startColumn;
        }
        return area;
    }

    /**
     * Splits on ':' and uses at most the first two parts; text without a colon parses as one cell.
     */
    public static CellArea parse(String rangeRef) {
        String[] parts = StringUtil.split(':', rangeRef);
        if (parts.length > 1) {
            return parseRange(parts[0], parts[1]);
        }
        return parseRange(parts[0], null);
    }
    
    /**
     * Null or empty text gives null, while a reference that fails any check gives a separate
     * default area with every bound 0. Unlike parseRange, a component must be missing on both ends
     * to widen, and reversed corners are swapped.
     */
    public static CellArea parseArea(String rangeRef) {
        if (StringUtil.isEmpty(rangeRef)) {
            return null;
        }
        char[] chars = rangeRef.toCharArray();
        CellArea area = new CellArea();
        CellArea invalid = new CellArea();
        // 58 is the character code of ':'.
        int colon = rangeRef.indexOf(58);
        int[] parsed;
        if (colon == -1) {
            // Without a colon the parsed row and column are copied as they are, with no -1
            // handling.
            if ((parsed = CellNames.parseReference(chars, 0, chars.length - 1, false)) == null) {
                return invalid;
            }
            area.startRow = parsed[0];
            area.startColumn = parsed[1];
            area.endRow = parsed[0];
            area.endColumn = parsed[1];
        } else {
            if ((parsed = CellNames.parseReference(chars, 0, colon - 1, true)) == null) {
                return invalid;
            }
            area.startRow = parsed[0];
            area.startColumn = parsed[1];
            if ((parsed = CellNames.parseReference(chars, colon + 1, chars.length - 1, true)) == null) {
                return invalid;
            }
            area.endRow = parsed[0];
            area.endColumn = parsed[1];
            // A column missing on both ends means whole rows, so columns span 0–16383; missing on
            // one end only is rejected. Rows follow the same rule below. Example: 2:4 gives rows
            // 1–3 across every column.
            if (area.startColumn == -1) {
                if (area.endColumn != -1) {
                    return invalid;
                }
                area.startColumn = 0;
                area.endColumn = 16383;
            } else if (area.endColumn == -1) {
                return invalid;
            }
            if (area.startRow == -1) {
                if (area.endRow != -1) {
                    return invalid;
                }
                area.startRow = 0;
                area.endRow = 1048575;
            } else if (area.endRow == -1) {
                return invalid;
            }
            // Normalises so start <= end on each axis: C5:A1 becomes rows 0–4 and columns 0–2.
            int r1 = area.startRow, c1 = area.startColumn;
            int r2 = area.endRow, c2 = area.endColumn;
            if (r1 > r2) {
                area.startRow = r2;
                area.endRow = r1;
            }
            if (c1 > c2) {
                area.startColumn = c2;
                area.endColumn = c1;
            }
        }
        return area;
    }

    public String toRangeString() {
        return RangeNames.formatRange(startRow, startColumn, endRow, endColumn);
    }

    /**
     * Plain form without '$', using the whole-sheet limits as the thresholds for whole columns and
     * whole rows.
     */
    public String formatCompact() {
        return formatRef(1048575, 16383, false);
    }
    
    /**
     * Whole columns are tested before whole rows, so an area covering the whole sheet takes the
     * column form. With fullLetters every part gets a '$' prefix, e.g. a single cell prints as
     * '$', the column letters, '$', then startRow + 1. maxRow and maxCol are the indexes at or
     * beyond which an end counts as the sheet's edge.
     */
    public String formatRef(int maxRow, int maxCol, boolean fullLetters) {
        if (fullLetters) {
            StringBuilder sb = new StringBuilder();
            if (startRow == endRow && startColumn == endColumn) {
                sb.append("$");
                CellNames.appendColumnLetters(startColumn, sb);
                sb.append("$");
                sb.append(startRow + 1);
            } else if (startRow == 0 && endRow >= maxRow) {
                sb.append("$");
                CellNames.appendColumnLetters(startColumn, sb);
                sb.append(":$");
                CellNames.appendColumnLetters(endColumn, sb);
            } else {
                if (startColumn == 0 && endColumn >= maxCol) {
                    sb.append("$");
                    sb.append(startRow + 1);
                    sb.append(":$");
                } else {
                    sb.append("$");
                    CellNames.appendColumnLetters(startColumn, sb);
                    sb.append("$");
                    sb.append(startRow + 1);
                    sb.append(":");
                    sb.append("$");
                    CellNames.appendColumnLetters(endColumn, sb);
                    sb.append("$");
                }
                // Shared tail: closes both the whole-row form (rows 1–3 print as $2:$4) and the
                // general form with the one-based end row.
                sb.append(endRow + 1);
            }
            return TextUtil.build(sb);
        } else {
            if (startRow == endRow && startColumn == endColumn) {
                return CellNames.toAddress(startRow, startColumn);
            }
            if (startRow == 0 && endRow >= maxRow) {
                StringBuilder sb2 = new StringBuilder();
                CellNames.appendColumnLetters(startColumn, sb2);
                sb2.append(":");
                CellNames.appendColumnLetters(endColumn, sb2);
                return TextUtil.build(sb2);
            }
            if (startColumn == 0 && endColumn >= maxCol) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(startRow + 1);
                sb3.append(":");
                return f_2.c(endRow, 1, sb3);
            }
            return RangeNames.formatRange(startRow, startColumn, endRow, endColumn);
        }
    }

    @Override
    public int compareTo(Object other) {
        // Orders by top-left corner, row first and then column; end bounds are ignored, so two
        // areas with the same start compare as 0 even when sameAs is false.
        CellArea otherArea = (CellArea) other;
        if (startRow > otherArea.startRow) {
            return 1;
        }
        if (startRow < otherArea.startRow) {
            return -1;
        }
        if (startColumn > otherArea.startColumn) {
            return 1;
        }
        return startColumn < otherArea.startColumn ? -1 : 0;
    }
    
    @Override
    public String toString() {
        // Prints the range text, then the raw zero-based bounds in brackets.
        StringBuilder sb = MiscHelpers.newBuilder("Aspose.Cells.CellArea(");
        RangeNames.appendRange(sb, startRow, startColumn, endRow, endColumn);
        sb.append(")");
        sb.append("[").append(startRow).append(",").append(startColumn).append(",").append(endRow).append(",").append(endColumn).append("]");
        return TextUtil.build(sb);
    }

    /** No cells: the area ends before it starts, as EMPTY does. */
    public boolean isEmpty() {
        return endRow < startRow || endColumn < startColumn;
    }

    /** Whether the area spans whole rows (every column). */
    public boolean isFullRow() { return startColumn == 0 && endColumn >= 16383; }

    /** Whether the area spans whole columns (every row). */
    public boolean isFullColumn() { return isFullColumn(1048575); }

    /**
     * Same result as create.
     */
    public static CellArea of(int startRow, int startCol, int endRow, int endCol) {
        return create(startRow, startCol, endRow, endCol);
    }

    /**
     * Overwrites all four bounds in place, with no ordering check.
     */
    public void setRange(int startRow, int startCol, int endRow, int endCol) {
        this.startRow = startRow;
        this.startColumn = startCol;
        this.endRow = endRow;
        this.endColumn = endCol;
    }

    /** No region set: the empty area a traversal starts with (isEmpty under the evaluators' name). */
    public boolean isUnbounded() {
        return isEmpty();
    }
}
