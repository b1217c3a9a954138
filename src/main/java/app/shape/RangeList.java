/*
 * Keeps the ordered validation entries of one worksheet and, when applyEdit adds an entry,
 * subtracts that entry's rectangles from the range sets of the entries already listed. Each
 * overlapped rectangle is split into the pieces that lie outside the new area, and the subtracted
 * area itself is narrowed as whole edge strips of it are accounted for. An entry whose first cell
 * moves down or right gets its compiled formulas shifted by that move through a
 * SheetRangeOperation visitor, and an entry left with no ranges is removed before the new entry is
 * appended last. hasMatch tests the worksheet's active cell against kind-3 entries, and
 * removeParsed uses a raw record to drop one shape from the worksheet's cell table.
 */
package app.shape;

import app.util.ListUtil;
import app.util.DocUtils;

/**
 * An ordered list of CellValidation entries belonging to one Worksheet2, each owning a CellRangeSet
 * of rectangular areas. applyEdit removes from every listed entry the cells that a newly added
 * entry covers.
 */
public final class RangeList extends RecordList2<CellValidation> {
    /**
     * Starts at -1. Any other value makes hasMatch answer true without scanning, and removeParsed
     * puts it back to -1 after handling a record whose id is not -1.
     */
    public int cachedIndex;
    /**
     * Worksheet that owns these entries; hasMatch reads its active cell and removeParsed edits its
     * cell table through it.
     */
    public Worksheet2 document;

    /**
     * Only the two fields are set here; the entry list starts with whatever the RecordList2 base
     * provides.
     */
    public RangeList(Worksheet2 worksheet2) {
        cachedIndex = -1;
        document = worksheet2;
    }

    /**
     * Takes the raw bytes of a record, reads a shape id from them and removes the first shape in
     * the worksheet's cell table carrying that id.
     */
    public final void removeParsed(byte[] bar) {
        ShapeList shapeList;
        // The id is stored as a little-endian int beginning at byte offset 10, so the array must
        // reach at least four bytes past that offset.
        int targetId = DocUtils.readIntLE(bar, 10);
        // An id of -1 makes the method return without touching the cell table or cachedIndex.
        if (targetId != -1) {
            shapeList = document.getCellTable();
            // The search is linear over the cell table and compares only shapeId; when no shape
            // matches, nothing is removed but cachedIndex is still reset below.
            for (SheetShape sheetObject : shapeList) {
                if (sheetObject.shapeId == targetId) {
                    // The loop breaks right after the removal, so iteration never resumes over the
                    // list it has just changed, and only the first shape with a duplicate id is
                    // removed.
                    shapeList.removeShape(sheetObject);
                    break;
                }
            }
            // Clearing the cached index forces the next hasMatch call to scan the entries again
            // instead of answering true from a stale value.
            cachedIndex = -1;
            return;
        }
    }

    /**
     * Adds the entry at the end through ListUtil without any overlap handling; applyEdit is the
     * path that first cuts the new entry's cells out of the listed ones.
     */
    public final void appendLine(CellValidation formula2) {
        ListUtil.append(formula2, items);
        count();
    }

    /**
     * Answers true when cachedIndex is set, false on an empty list, and otherwise scans the
     * entries for one that covers the worksheet's active cell.
     */
    public final boolean hasMatch() {
        // This shortcut returns true for any value other than -1, whatever entry it refers to; the
        // scan below never writes cachedIndex.
        if (cachedIndex != -1) {
            return true;
        }
        if (count() == 0) {
            return false;
        }
        // The active cell arrives as a name string, which parseCellName splits into row and
        // column.
        String str = document.getActiveCell();
        // The one-element arrays act as output parameters, so row and column each stay 0 unless
        // parseCellName writes them.
        int[] bar = { 0 };
        int[] baz = { 0 };
        CellNames.parseCellName(str, bar, baz);
        int row = bar[0];
        int col = baz[0];
        for (CellValidation formula2 : this) {
            // Only entries of kind 3 take part in the match; every other kind is skipped.
            if (formula2.kind != 3) {
                continue;
            }
            // Besides being kind 3, an entry must have needsRecalc set, and its range set must
            // report an index above -1 for the active cell's row and column.
            if (formula2.needsRecalc) {
                if (formula2.cache.indexOf(
                        row, col) > -1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Plain positional access used by applyEdit; j must lie in 0 to count() - 1.
     */
    public final CellValidation getLine(int i) {
        return this.get(i);
    }

    /**
     * Cuts every area of the given formula out of the ranges of the listed formulas,
     * re-anchors formulas whose first cell moved, drops formulas left without ranges
     * and finally appends the given formula.
     */
    public final void applyEdit(CellValidation formula2) {
        // Each rectangle of the new entry is subtracted in turn. The CellArea object is fetched
        // once here and is narrowed in place by the sweep, so later entries in the j loop are
        // tested against the reduced bounds.
        for (int i = 0; i < formula2.cache.size; ++i) {
            CellArea shapeCellInterpreter = formula2.cache.get(i);
            // count() is read on every pass because an entry whose ranges are used up is removed
            // below with removeAt(j--), which shrinks the list.
            for (int j = 0; j < count(); ++j) {
                CellValidation formula2_2 = getLine(j);
                // Entries without ranges are not swept or re-anchored, but they still reach the
                // emptiness check at the bottom and are removed there.
                if (formula2_2.cache.size != 0) {
                    // First area taken before any edit, so its start cell can be compared with the
                    // first area left afterwards to tell whether the entry's anchor moved.
                    CellArea shapeCellInterpreter2 = formula2_2.cache.get(0);
                    RunLengthTree bar = formula2_2.cache;
                    if (bar.size >= 1) {
                        // A one-cell area skips the rectangle sweep below and is handed to
                        // findSpan with its start row and column instead.
                        if (!shapeCellInterpreter.isSingleCell()) {
                            // Despite the name, this is the write index for pieces split off
                            // overlapped ranges. It starts at the range count as it was when the
                            // sweep began, and pieces are written from there onward.
                            int minLeft = bar.size;
                            int n1 = 0;
                            // Index of the first range found overlapping the area; it stays -1 if
                            // none overlaps, which keeps padTo from running after the loop.
                            int min = -1;
                            while (true) {
                                // The size is re-read each pass, as removeAt and the in-place
                                // edits below change it while the loop runs.
                                int rangeCount = bar.size;
                                if (n1 >= rangeCount) {
                                    break;
                                }
                                // Each range is stored column-wise across three arrays: rowStarts
                                // holds its first row, colStarts holds its last row (read here as
                                // rowEnd), and packedEnds holds both column bounds in one int.
                                int[] firstRows = bar.rowStarts;
                                int rowStart = firstRows[n1];
                                int areaRowEnd = shapeCellInterpreter.endRow;
                                // The sweep stops at the first range whose first row lies below
                                // the area's last row, so it treats the ranges as ordered by first
                                // row; no range after that point is checked.
                                if (rowStart > areaRowEnd) {
                                    break;
                                }
                                int[] lastRows = bar.colStarts;
                                int rowEnd = lastRows[n1];
                                int areaRowStart = shapeCellInterpreter.startRow;
                                // The four tests together detect overlap: rows rowStart..rowEnd
                                // against startRow..endRow and columns colStart..colEnd against
                                // startColumn..endColumn must each share at least one value.
                                if (rowEnd >= areaRowStart) {
                                    int[] packedCols = bar.packedEnds;
                                    int packed = packedCols[n1];
                                    // The low 16 bits hold the last column and the high 16 bits
                                    // the first; for columns 3 to 7 the packed value is 3 << 16 |
                                    // 7 = 196615, giving colEnd 7 and colStart 3.
                                    int colEnd = packed & 0xffff;
                                    int areaColStart = shapeCellInterpreter.startColumn;
                                    if (colEnd >= areaColStart) {
                                        int colStart = packed >> 16;
                                        int areaColEnd = shapeCellInterpreter.endColumn;
                                        if (colStart <= areaColEnd) {
                                            // Only the first overlapping index is kept, later
                                            // overlaps leave it unchanged.
                                            if (min < 0) {
                                                min = n1;
                                            }
                                            // A plain break leaves the while loop, either because
                                            // the area is fully covered or the range just handled
                                            // was the last one. break trimmed goes straight to
                                            // n1++, and break moveStart first moves the area's
                                            // first row below this range.
                                            trimmed: {
                                                moveStart: {
                                                    int pos;
                                                    int next;
                                                    // The cases split on where the range sticks out past
                                                    // the area: above or not, left or not, below or not,
                                                    // right or not. Each case writes the parts outside
                                                    // the area as separate ranges and keeps the part
                                                    // above or left as the trimmed original.
                                                    if (rowStart >= areaRowStart) {
                                                        pos = minLeft;
                                                        // Range starts at or below the area's first row and
                                                        // extends left of it, so a strip on the left
                                                        // survives as the trimmed original.
                                                        if (colStart < areaColStart) {
                                                            // Range also extends below the area. Example: range
                                                            // rows 5..9 cols 1..6 against area rows 3..7 cols
                                                            // 3..8 writes rows 8..9 cols 1..6 as a new piece and
                                                            // keeps rows 5..7 cols 1..2.
                                                            if (rowEnd > areaRowEnd) {
                                                                if (colEnd <= areaColEnd) {
                                                                    bar.ensureCapacity(pos, 1);
                                                                    minLeft = pos + 1;
                                                                    bar.setEntry(pos, shapeCellInterpreter.endRow + 1, colStart, rowEnd, colEnd);
                                                                    int newCount = bar.size;
                                                                    // When the overlapped range is the last live one, it
                                                                    // is edited in place after the size is lowered to
                                                                    // n1. Example with size 3 and n1 2: the piece goes
                                                                    // to index 3, the write index becomes 4 and the size
                                                                    // 2, so padTo(4) runs after the loop.
                                                                    if (n1 + 1 == newCount) {
                                                                        newCount--;
                                                                        bar.size = newCount;
                                                                        bar.colStarts[n1] = shapeCellInterpreter.endRow;
                                                                        bar.packedEnds[n1] = shapeCellInterpreter.startColumn - 1 | colStart << 16;
                                                                        break;
                                                                    }
                                                                    // Otherwise the range is taken out with removeAt,
                                                                    // its trimmed remainder is written at index
                                                                    // bar.size, and n1 steps back so the range that
                                                                    // moved into index n1 is examined next.
                                                                    bar.removeAt(n1);
                                                                    bar.setEntry(bar.size, rowStart, colStart, shapeCellInterpreter.endRow, shapeCellInterpreter.startColumn - 1);
                                                                    n1--;
                                                                    // The range covers the area's full height here, so
                                                                    // when it started on the area's first row the
                                                                    // columns it covered are cut from the area's left
                                                                    // side; if it also reached the last column the area
                                                                    // is used up and the sweep ends.
                                                                    if (rowStart == shapeCellInterpreter.startRow) {
                                                                        if (colEnd != shapeCellInterpreter.endColumn) {
                                                                            colEnd++;
                                                                            shapeCellInterpreter.startColumn = colEnd;
                                                                            break trimmed;
                                                                        }
                                                                        break;
                                                                    }
                                                                    if (colEnd != shapeCellInterpreter.endColumn) {
                                                                        break trimmed;
                                                                    }
                                                                    // The range covers the area's full width from
                                                                    // rowStart down, so that bottom strip is removed
                                                                    // from the area by pulling its last row up to
                                                                    // rowStart - 1.
                                                                    shapeCellInterpreter.endRow = rowStart - 1;
                                                                    break trimmed;
                                                                }
                                                                // Range sticks out left, right and below, so two
                                                                // pieces are written: the part right of the area for
                                                                // the area's rows, and everything below the area
                                                                // across the range's full width.
                                                                bar.ensureCapacity(pos, 2);
                                                                int slot = pos + 1;
                                                                bar.setEntry(pos, rowStart, shapeCellInterpreter.endColumn + 1, shapeCellInterpreter.endRow, colEnd);
                                                                pos = slot + 1;
                                                                bar.setEntry(slot, shapeCellInterpreter.endRow + 1, colStart, rowEnd, colEnd);
                                                                int newCount = bar.size;
                                                                if (n1 + 1 == newCount) {
                                                                    newCount--;
                                                                    bar.size = newCount;
                                                                    bar.colStarts[n1] = shapeCellInterpreter.endRow;
                                                                    bar.packedEnds[n1] = shapeCellInterpreter.startColumn - 1 | colStart << 16;
                                                                } else {
                                                                    bar.removeAt(n1);
                                                                    bar.setEntry(bar.size, rowStart, colStart, shapeCellInterpreter.endRow, shapeCellInterpreter.startColumn - 1);
                                                                    n1--;
                                                                    if (rowStart != shapeCellInterpreter.startRow) {
                                                                        minLeft = pos;
                                                                        shapeCellInterpreter.endRow = rowStart - 1;
                                                                        break trimmed;
                                                                    }
                                                                }
                                                                minLeft = pos;
                                                                break;
                                                            }
                                                            // Range sticks out left and right but ends within
                                                            // the area's rows: the right part is written as a
                                                            // new piece and the left strip stays as the trimmed
                                                            // original.
                                                            if (colEnd > areaColEnd) {
                                                                bar.ensureCapacity(pos, 1);
                                                                minLeft = pos + 1;
                                                                bar.setEntry(pos, rowStart, shapeCellInterpreter.endColumn + 1, rowEnd, colEnd);
                                                                int newCount = bar.size;
                                                                if (n1 + 1 == newCount) {
                                                                    newCount--;
                                                                    bar.size = newCount;
                                                                    bar.packedEnds[n1] = shapeCellInterpreter.startColumn - 1 | colStart << 16;
                                                                    break;
                                                                }
                                                                bar.removeAt(n1);
                                                                bar.setEntry(bar.size, rowStart, colStart, rowEnd, shapeCellInterpreter.startColumn - 1);
                                                                n1--;
                                                                if (rowStart == shapeCellInterpreter.startRow) {
                                                                    // The range spans the area's full width here, so
                                                                    // when it starts on the area's first row and ends
                                                                    // above its last, the area's first row moves below
                                                                    // it through moveStart.
                                                                    if (rowEnd != shapeCellInterpreter.endRow) {
                                                                        break moveStart;
                                                                    }
                                                                    break;
                                                                }
                                                                if (rowEnd != shapeCellInterpreter.endRow) {
                                                                    break trimmed;
                                                                }
                                                                shapeCellInterpreter.endRow = rowStart - 1;
                                                                break trimmed;
                                                            }
                                                            // Only a left strip survives, so no piece is
                                                            // written; the last range just gets its column end
                                                            // rewritten to one before the area's first column.
                                                            if (n1 + 1 == rangeCount) {
                                                                rangeCount--;
                                                                bar.size = rangeCount;
                                                                areaColStart--;
                                                                packedCols[n1] = colStart << 16 | areaColStart;
                                                                minLeft = pos;
                                                                break;
                                                            }
                                                            bar.removeAt(n1);
                                                            bar.setEntry(bar.size, rowStart, colStart, rowEnd, shapeCellInterpreter.startColumn - 1);
                                                            n1--;
                                                            if (rowStart == shapeCellInterpreter.startRow) {
                                                                if (rowEnd == shapeCellInterpreter.endRow) {
                                                                    if (colEnd == shapeCellInterpreter.endColumn) {
                                                                        minLeft = pos;
                                                                        break;
                                                                    }
                                                                    minLeft = pos;
                                                                    colEnd++;
                                                                    shapeCellInterpreter.startColumn = colEnd;
                                                                    break trimmed;
                                                                }
                                                                if (colEnd == shapeCellInterpreter.endColumn) {
                                                                    minLeft = pos;
                                                                    break moveStart;
                                                                }
                                                            } else if (rowEnd == shapeCellInterpreter.endRow && colEnd == shapeCellInterpreter.endColumn) {
                                                                minLeft = pos;
                                                                shapeCellInterpreter.endRow = rowStart - 1;
                                                                break trimmed;
                                                            }
                                                        } else if (rowEnd <= areaRowEnd) {
                                                            // The range is covered completely and disappears:
                                                            // removeSpan takes it out and the write index moves
                                                            // back one slot along with the removal, then n1
                                                            // steps back.
                                                            if (colEnd <= areaColEnd) {
                                                                minLeft = pos - 1;
                                                                bar.removeSpan(n1, minLeft);
                                                                n1--;
                                                                // The covered range may match an edge strip of the
                                                                // area exactly; each matched edge narrows the area,
                                                                // and matching all four edges means the area is used
                                                                // up.
                                                                if (rowStart == shapeCellInterpreter.startRow) {
                                                                    if (colStart == shapeCellInterpreter.startColumn) {
                                                                        if (rowEnd == shapeCellInterpreter.endRow) {
                                                                            if (colEnd == shapeCellInterpreter.endColumn) {
                                                                                break;
                                                                            }
                                                                            colEnd++;
                                                                            shapeCellInterpreter.startColumn = colEnd;
                                                                            break trimmed;
                                                                        }
                                                                        if (colEnd == shapeCellInterpreter.endColumn) {
                                                                            break moveStart;
                                                                        }
                                                                        break trimmed;
                                                                    }
                                                                    if (rowEnd == shapeCellInterpreter.endRow && colEnd == shapeCellInterpreter.endColumn) {
                                                                        // The range ended on the area's last row and column,
                                                                        // so the area's right edge is pulled back to one
                                                                        // before the range's first column.
                                                                        colStart--;
                                                                        shapeCellInterpreter.endColumn = colStart;
                                                                    }
                                                                    break trimmed;
                                                                }
                                                                if (colStart != shapeCellInterpreter.startColumn || rowEnd != shapeCellInterpreter.endRow || colEnd != shapeCellInterpreter.endColumn) {
                                                                    break trimmed;
                                                                }
                                                                shapeCellInterpreter.endRow = rowStart - 1;
                                                                break trimmed;
                                                            }
                                                            // Only the part right of the area survives; the
                                                            // in-place case rewrites the packed columns to start
                                                            // at one past the area's last column.
                                                            if (n1 + 1 == rangeCount) {
                                                                rangeCount--;
                                                                bar.size = rangeCount;
                                                                areaColEnd++;
                                                                packedCols[n1] = areaColEnd << 16 | colEnd;
                                                                minLeft = pos;
                                                                break;
                                                            }
                                                            bar.removeAt(n1);
                                                            bar.setEntry(bar.size, rowStart, shapeCellInterpreter.endColumn + 1, rowEnd, colEnd);
                                                            n1--;
                                                            if (rowStart == shapeCellInterpreter.startRow) {
                                                                if (colStart == shapeCellInterpreter.startColumn) {
                                                                    if (rowEnd == shapeCellInterpreter.endRow) {
                                                                        minLeft = pos;
                                                                        break;
                                                                    }
                                                                    minLeft = pos;
                                                                    break moveStart;
                                                                }
                                                                if (rowEnd == shapeCellInterpreter.endRow) {
                                                                    minLeft = pos;
                                                                    colStart--;
                                                                    shapeCellInterpreter.endColumn = colStart;
                                                                    break trimmed;
                                                                }
                                                            } else if (colStart == shapeCellInterpreter.startColumn && rowEnd == shapeCellInterpreter.endRow) {
                                                                minLeft = pos;
                                                                shapeCellInterpreter.endRow = rowStart - 1;
                                                                break trimmed;
                                                            }
                                                        } else {
                                                            // Range starts at or below the area's first row,
                                                            // begins at or right of its first column, and
                                                            // extends below it.
                                                            if (colEnd > areaColEnd) {
                                                                bar.ensureCapacity(pos, 1);
                                                                next = pos + 1;
                                                                // The part below the area is written as a new piece
                                                                // over the range's full width, while the original
                                                                // keeps only the part right of the area.
                                                                bar.setEntry(pos, shapeCellInterpreter.endRow + 1, colStart, rowEnd, colEnd);
                                                                int newCount = bar.size;
                                                                if (n1 + 1 == newCount) {
                                                                    newCount--;
                                                                    bar.size = newCount;
                                                                    bar.colStarts[n1] = shapeCellInterpreter.endRow;
                                                                    // Addition binds tighter than the shift, so this
                                                                    // packs endColumn + 1 as the first column and colEnd
                                                                    // as the last.
                                                                    bar.packedEnds[n1] = shapeCellInterpreter.endColumn + 1 << 16 | colEnd;
                                                                } else {
                                                                    bar.removeAt(n1);
                                                                    bar.setEntry(bar.size, rowStart, shapeCellInterpreter.endColumn + 1, shapeCellInterpreter.endRow, colEnd);
                                                                    n1--;
                                                                    if (rowStart != shapeCellInterpreter.startRow) {
                                                                        if (colStart == shapeCellInterpreter.startColumn) {
                                                                            shapeCellInterpreter.endRow = rowStart - 1;
                                                                        }
                                                                        minLeft = next;
                                                                        break trimmed;
                                                                    }
                                                                    if (colStart != shapeCellInterpreter.startColumn) {
                                                                        colStart--;
                                                                        shapeCellInterpreter.endColumn = colStart;
                                                                        minLeft = next;
                                                                        break trimmed;
                                                                    }
                                                                }
                                                                minLeft = next;
                                                                break;
                                                            }
                                                            // Only the part below the area survives; the
                                                            // in-place case moves the range's first row to one
                                                            // past the area's last row.
                                                            if (n1 + 1 == rangeCount) {
                                                                rangeCount--;
                                                                bar.size = rangeCount;
                                                                areaRowEnd++;
                                                                firstRows[n1] = areaRowEnd;
                                                                minLeft = pos;
                                                                break;
                                                            }
                                                            bar.removeAt(n1);
                                                            bar.setEntry(bar.size, shapeCellInterpreter.endRow + 1, colStart, rowEnd, colEnd);
                                                            n1--;
                                                            // The range covers everything the area holds at or
                                                            // below rowStart when it matches both column edges,
                                                            // so the area's last row is pulled up above it.
                                                            if (rowStart != shapeCellInterpreter.startRow) {
                                                                if (colStart == shapeCellInterpreter.startColumn && colEnd == shapeCellInterpreter.endColumn) {
                                                                    minLeft = pos;
                                                                    shapeCellInterpreter.endRow = rowStart - 1;
                                                                    break trimmed;
                                                                }
                                                            } else if (colStart != shapeCellInterpreter.startColumn) {
                                                                if (colEnd == shapeCellInterpreter.endColumn) {
                                                                    minLeft = pos;
                                                                    colStart--;
                                                                    shapeCellInterpreter.endColumn = colStart;
                                                                    break trimmed;
                                                                }
                                                            } else if (colEnd == shapeCellInterpreter.endColumn) {
                                                                minLeft = pos;
                                                                break;
                                                            }
                                                        }
                                                    } else if (colStart >= areaColStart) {
                                                        if (rowEnd > areaRowEnd) {
                                                            if (colEnd > areaColEnd) {
                                                                // Range also sticks out right and below: a right
                                                                // piece for the area's rows and a full-width piece
                                                                // below are written, and the original keeps only the
                                                                // rows above.
                                                                bar.ensureCapacity(minLeft, 2);
                                                                int slot = minLeft + 1;
                                                                bar.setEntry(minLeft, shapeCellInterpreter.startRow, shapeCellInterpreter.endColumn + 1, shapeCellInterpreter.endRow, colEnd);
                                                                next = slot + 1;
                                                                bar.setEntry(slot, shapeCellInterpreter.endRow + 1, colStart, rowEnd, colEnd);
                                                                int newCount = bar.size;
                                                                if (n1 + 1 == newCount) {
                                                                    newCount--;
                                                                    bar.size = newCount;
                                                                    bar.colStarts[n1] = shapeCellInterpreter.startRow - 1;
                                                                } else {
                                                                    bar.removeAt(n1);
                                                                    bar.setEntry(bar.size, rowStart, colStart, shapeCellInterpreter.startRow - 1, colEnd);
                                                                    n1--;
                                                                    if (colStart != shapeCellInterpreter.startColumn) {
                                                                        minLeft = next;
                                                                        colStart--;
                                                                        shapeCellInterpreter.endColumn = colStart;
                                                                        break trimmed;
                                                                    }
                                                                }
                                                                minLeft = next;
                                                                break;
                                                            }
                                                            // Range sticks out below but not right: only the
                                                            // full-width piece below is written beside the
                                                            // trimmed top part.
                                                            bar.ensureCapacity(minLeft, 1);
                                                            next = minLeft + 1;
                                                            bar.setEntry(minLeft, shapeCellInterpreter.endRow + 1, colStart, rowEnd, colEnd);
                                                            int newCount = bar.size;
                                                            if (n1 + 1 == newCount) {
                                                                newCount--;
                                                                bar.size = newCount;
                                                                bar.colStarts[n1] = shapeCellInterpreter.startRow - 1;
                                                                minLeft = next;
                                                                break;
                                                            }
                                                            bar.removeAt(n1);
                                                            bar.setEntry(bar.size, rowStart, colStart, shapeCellInterpreter.startRow - 1, colEnd);
                                                            n1--;
                                                            // These checks only narrow the area when the range
                                                            // matched both of its column edges; in every other
                                                            // case the area is left as it was.
                                                            int currentColStart = shapeCellInterpreter.startColumn;
                                                            if (colStart == currentColStart) {
                                                                int currentColEnd = shapeCellInterpreter.endColumn;
                                                                if (colEnd == currentColEnd) {
                                                                    if (colStart == currentColStart) {
                                                                        if (colEnd != currentColEnd) {
                                                                            minLeft = next;
                                                                            colEnd++;
                                                                            shapeCellInterpreter.startColumn = colEnd;
                                                                            break trimmed;
                                                                        }
                                                                        minLeft = next;
                                                                        break;
                                                                    }
                                                                    if (colEnd == currentColEnd) {
                                                                        minLeft = next;
                                                                        colStart--;
                                                                        shapeCellInterpreter.endColumn = colStart;
                                                                        break trimmed;
                                                                    }
                                                                }
                                                            }
                                                            minLeft = next;
                                                            break trimmed;
                                                        }
                                                        // Range sticks out right but ends within the area's
                                                        // rows: the right piece runs from the area's first
                                                        // row down to rowEnd.
                                                        if (colEnd > areaColEnd) {
                                                            bar.ensureCapacity(minLeft, 1);
                                                            pos = minLeft + 1;
                                                            bar.setEntry(minLeft, shapeCellInterpreter.startRow, shapeCellInterpreter.endColumn + 1, rowEnd, colEnd);
                                                            int newCount = bar.size;
                                                            if (n1 + 1 == newCount) {
                                                                newCount--;
                                                                bar.size = newCount;
                                                                bar.colStarts[n1] = shapeCellInterpreter.startRow - 1;
                                                                minLeft = pos;
                                                                break;
                                                            }
                                                            bar.removeAt(n1);
                                                            bar.setEntry(bar.size, rowStart, colStart, shapeCellInterpreter.startRow - 1, colEnd);
                                                            n1--;
                                                            if (rowEnd == shapeCellInterpreter.endRow) {
                                                                minLeft = pos;
                                                                if (colStart != shapeCellInterpreter.startColumn) {
                                                                    colStart--;
                                                                    shapeCellInterpreter.endColumn = colStart;
                                                                    break trimmed;
                                                                }
                                                                break;
                                                            }
                                                        } else {
                                                            // Range sticks out only above the area, so only its
                                                            // last row changes, to one before the area's first
                                                            // row; no piece is written.
                                                            if (n1 + 1 == rangeCount) {
                                                                rangeCount--;
                                                                bar.size = rangeCount;
                                                                areaRowStart--;
                                                                lastRows[n1] = areaRowStart;
                                                                break;
                                                            }
                                                            bar.removeAt(n1);
                                                            int newCount = bar.size;
                                                            int newRowEnd = shapeCellInterpreter.startRow - 1;
                                                            pos = minLeft;
                                                            bar.setEntry(newCount, rowStart, colStart, newRowEnd, colEnd);
                                                            n1--;
                                                            if (colStart == shapeCellInterpreter.startColumn) {
                                                                if (rowEnd == shapeCellInterpreter.endRow) {
                                                                    if (colEnd != shapeCellInterpreter.endColumn) {
                                                                        minLeft = pos;
                                                                        colEnd++;
                                                                        shapeCellInterpreter.startColumn = colEnd;
                                                                        break trimmed;
                                                                    }
                                                                    minLeft = pos;
                                                                    break;
                                                                }
                                                                if (colEnd == shapeCellInterpreter.endColumn) {
                                                                    minLeft = pos;
                                                                    break moveStart;
                                                                }
                                                            } else if (rowEnd == shapeCellInterpreter.endRow && colEnd == shapeCellInterpreter.endColumn) {
                                                                minLeft = pos;
                                                                colStart--;
                                                                shapeCellInterpreter.endColumn = colStart;
                                                                break trimmed;
                                                            }
                                                        }
                                                    } else {
                                                        // Range starts above the area and extends left of
                                                        // it, so a left strip for the area's rows is written
                                                        // as a piece besides the top part.
                                                        if (rowEnd > areaRowEnd) {
                                                            if (colEnd <= areaColEnd) {
                                                                bar.ensureCapacity(minLeft, 2);
                                                                int slot = minLeft + 1;
                                                                bar.setEntry(minLeft, shapeCellInterpreter.startRow, colStart, shapeCellInterpreter.endRow, shapeCellInterpreter.startColumn - 1);
                                                                next = slot + 1;
                                                                bar.setEntry(slot, shapeCellInterpreter.endRow + 1, colStart, rowEnd, colEnd);
                                                                int newCount = bar.size;
                                                                if (n1 + 1 == newCount) {
                                                                    newCount--;
                                                                    bar.size = newCount;
                                                                    bar.colStarts[n1] = shapeCellInterpreter.startRow - 1;
                                                                } else {
                                                                    bar.removeAt(n1);
                                                                    bar.setEntry(bar.size, rowStart, colStart, shapeCellInterpreter.startRow - 1, colEnd);
                                                                    n1--;
                                                                    if (colEnd != shapeCellInterpreter.endColumn) {
                                                                        minLeft = next;
                                                                        colEnd++;
                                                                        shapeCellInterpreter.startColumn = colEnd;
                                                                        break trimmed;
                                                                    }
                                                                }
                                                                minLeft = next;
                                                                break;
                                                            }
                                                            // Range surrounds the area on all sides, producing
                                                            // four parts. Example: range rows 2..10 cols 1..8
                                                            // against area rows 4..6 cols 3..5 writes rows 4..6
                                                            // cols 1..2, rows 4..6 cols 6..8 and rows 7..10 cols
                                                            // 1..8, and keeps rows 2..3 cols 1..8.
                                                            bar.ensureCapacity(minLeft, 3);
                                                            int slot = minLeft + 1;
                                                            bar.setEntry(minLeft, shapeCellInterpreter.startRow, colStart, shapeCellInterpreter.endRow, shapeCellInterpreter.startColumn - 1);
                                                            int slot2 = slot + 1;
                                                            bar.setEntry(slot, shapeCellInterpreter.startRow, shapeCellInterpreter.endColumn + 1, shapeCellInterpreter.endRow, colEnd);
                                                            pos = slot2 + 1;
                                                            bar.setEntry(slot2, shapeCellInterpreter.endRow + 1, colStart, rowEnd, colEnd);
                                                            int newCount = bar.size;
                                                            if (n1 + 1 == newCount) {
                                                                newCount--;
                                                                bar.size = newCount;
                                                                bar.colStarts[n1] = shapeCellInterpreter.startRow - 1;
                                                            } else {
                                                                bar.removeAt(n1);
                                                                bar.setEntry(bar.size, rowStart, colStart, shapeCellInterpreter.startRow - 1, colEnd);
                                                            }
                                                            minLeft = pos;
                                                            break;
                                                        }
                                                        // Range sticks out left and right but ends within
                                                        // the area's rows: left and right pieces run from
                                                        // the area's first row to rowEnd.
                                                        if (colEnd > areaColEnd) {
                                                            bar.ensureCapacity(minLeft, 2);
                                                            int slot = minLeft + 1;
                                                            bar.setEntry(minLeft, shapeCellInterpreter.startRow, colStart, rowEnd, shapeCellInterpreter.startColumn - 1);
                                                            next = slot + 1;
                                                            bar.setEntry(slot, shapeCellInterpreter.startRow, shapeCellInterpreter.endColumn + 1, rowEnd, colEnd);
                                                            int newCount = bar.size;
                                                            if (n1 + 1 == newCount) {
                                                                newCount--;
                                                                bar.size = newCount;
                                                                bar.colStarts[n1] = shapeCellInterpreter.startRow - 1;
                                                            } else {
                                                                bar.removeAt(n1);
                                                                bar.setEntry(bar.size, rowStart, colStart, shapeCellInterpreter.startRow - 1, colEnd);
                                                                n1--;
                                                                if (rowEnd != shapeCellInterpreter.endRow) {
                                                                    minLeft = next;
                                                                    break moveStart;
                                                                }
                                                            }
                                                            minLeft = next;
                                                            break;
                                                        }
                                                        // Range sticks out only above and left: the left
                                                        // piece covers the area's first row to rowEnd, and
                                                        // the original keeps the rows above.
                                                        bar.ensureCapacity(minLeft, 1);
                                                        pos = minLeft + 1;
                                                        bar.setEntry(minLeft, shapeCellInterpreter.startRow, colStart, rowEnd, shapeCellInterpreter.startColumn - 1);
                                                        int newCount = bar.size;
                                                        if (n1 + 1 == newCount) {
                                                            newCount--;
                                                            bar.size = newCount;
                                                            bar.colStarts[n1] = shapeCellInterpreter.startRow - 1;
                                                            minLeft = pos;
                                                            break;
                                                        }
                                                        bar.removeAt(n1);
                                                        bar.setEntry(bar.size, rowStart, colStart, shapeCellInterpreter.startRow - 1, colEnd);
                                                        n1--;
                                                        if (rowEnd == shapeCellInterpreter.endRow) {
                                                            if (colEnd != shapeCellInterpreter.endColumn) {
                                                                minLeft = pos;
                                                                colEnd++;
                                                                shapeCellInterpreter.startColumn = colEnd;
                                                                break trimmed;
                                                            }
                                                            minLeft = pos;
                                                            break;
                                                        }
                                                        if (colEnd == shapeCellInterpreter.endColumn) {
                                                            minLeft = pos;
                                                            break moveStart;
                                                        }
                                                    }
                                                    // Cases that neither end the sweep nor narrow the
                                                    // area arrive here; the write index takes the value
                                                    // reached in this case before moving on.
                                                    minLeft = pos;
                                                    break trimmed;
                                                }
                                                // Reached by break moveStart when the range covered
                                                // the area's full width from its first row down to
                                                // rowEnd, so the area now starts on the row after.
                                                rowEnd++;
                                                shapeCellInterpreter.startRow = rowEnd;
                                            }
                                        }
                                    }
                                }
                                // After a removal n1 was stepped back, so this increment lands on
                                // the range that moved into the freed index.
                                n1++;
                            }
                            // padTo runs only if some range overlapped and the write index lies
                            // past the current size, so pieces written beyond the count, or a last
                            // range edited in place, are reached by it.
                            if (min >= 0 && minLeft > bar.size) {
                                bar.padTo(minLeft);
                            }
                        } else {
                            bar.findSpan(shapeCellInterpreter.startRow, shapeCellInterpreter.startColumn);
                        }
                    }
                    // Compares the first area after the cut with the one saved before it; the
                    // entry is re-anchored only when its start cell moved later, meaning a lower
                    // row or the same row with a higher column.
                    CellArea newFirst = formula2_2.cache.get(0);
                    if (newFirst.startRow > shapeCellInterpreter2.startRow || newFirst.startRow == shapeCellInterpreter2.startRow && newFirst.startColumn > shapeCellInterpreter2.startColumn) {
                        // Example: a first area starting at row 4 column 2 that now starts at row
                        // 6 column 2 gives rowDelta 2 and colDelta 0, and the formulas are shifted
                        // by that amount.
                        int rowDelta = newFirst.startRow - shapeCellInterpreter2.startRow;
                        int colDelta = newFirst.startColumn - shapeCellInterpreter2.startColumn;
                        boolean hasPrimary = false;
                        boolean hasSecondary = false;
                        if (formula2_2.compiledFormula != null) {
                            hasPrimary = true;
                        }
                        // The second compiled formula is considered only when mode is 0 or 7; in
                        // other modes only the first one is adjusted.
                        if (formula2_2.mode == 0 || formula2_2.mode == 7) {
                            if (formula2_2.compiledSecondary != null) {
                                hasSecondary = true;
                            }
                        }
                        if (hasPrimary || hasSecondary) {
                            // One writer and one SheetRangeOperation serve both formulas; each
                            // formula is loaded with setArray before the visit that applies the
                            // deltas.
                            FormulaTokenReader tokenReader = formula2_2.owner.document.workbook.book.createWriter();
                            SheetRangeOperation shapeRangeCommand = new SheetRangeOperation(tokenReader, rowDelta, colDelta);
                            if (hasPrimary) {
                                tokenReader.setArray(0, -1, formula2_2.compiledFormula);
                                tokenReader.visit(shapeRangeCommand);
                            }
                            if (hasSecondary) {
                                tokenReader.setArray(0, -1, formula2_2.compiledSecondary);
                                tokenReader.visit(shapeRangeCommand);
                            }
                        }
                    }
                }
                // An entry whose ranges were all cut away is removed, and j steps back so the
                // entry that takes its index is not skipped.
                if (formula2_2.cache.size < 1) {
                    removeAt(j--);
                }
            }
        }
        // The new entry joins the list only after the loop, so it is never compared against itself
        // and keeps its own areas.
        ListUtil.append(formula2, items);
        count();
    }

    /** The option flags of the sheet's validation list (the DVAL record's). */
    public int flags;

    /**
     * Same positional access as getLine; index must lie in 0 to count() - 1.
     */
    public final CellValidation getValidation(int index) {
        return get(index);
    }
}
