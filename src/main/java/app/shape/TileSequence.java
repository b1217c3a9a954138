/*
 * Stacks Worksheet children vertically into one range whose rows run through each child in turn,
 * with offsets holding cumulative row ends and tileWidth, taken from the first child, as the
 * shared width. Row-addressed calls find the owning child by binary search on offsets and pass it
 * a row relative to that child's start. isMerged positions a cursor, isHidden steps it, and
 * advanceChild with selectChild moves it between children through the shared fields below. A child
 * whose active cell equals region runs its own iteration; any other child is walked cell by cell.
 */
package app.shape;

import java.util.Arrays;

public final class TileSequence extends AbstractArrayView {

    public final Selectable region;            // original region
    public final int tileWidth;              // width of each tile
    public final int sampleSize;                 // sampleSize of tile sequence
    public final Worksheet[] children;   // the various tiles
    public final int[] offsets;        // cumulative row end of each tile

    // CURRENT CELL STATE
    public boolean computed;
    /**
     * Combined bounds over all children, filled by computeBounds on first use; each getter checks
     * computed before reading them.
     */
    public int minRow;
    public int maxRow;
    public int minCol;
    public int maxCol;
    public int rowIndex;
    public int colIndex;
    /**
     * The current child's next reported cell, or row getAlignment with column 0 for a dense child
     * that has none; getSelection compares the cursor against it.
     */
    public int rowCount;
    public int colCount;
    /**
     * advanceChild leaves this at children.length once every child is used.
     */
    public int childIndex;
    public Worksheet current;
    /**
     * Default selection for cells a dense child does not report, or null when the child equals
     * region and is iterated directly.
     */
    public Selectable currentLayer;

    /**
     * Fresh iterator over the same layout: each child is reset, region and the offsets array are
     * shared, and bounds and childIndex are copied while the cursor fields stay at -1.
     */
    public TileSequence(TileSequence seq) {
        computed = false;
        minRow = -1;
        maxRow = -1;
        minCol = -1;
        maxCol = -1;
        rowIndex = -1;
        colIndex = -1;
        rowCount = -1;
        colCount = -1;
        children = new Worksheet[seq.children.length];
        for (int i = 0; i < children.length; ++i) children[i] = seq.children[i].reset();
        this.region = seq.region;
        this.sampleSize = seq.sampleSize;
        tileWidth = seq.tileWidth;
        this.offsets = seq.offsets;
        computed = seq.computed;
        minRow = seq.minRow;
        maxRow = seq.maxRow;
        minCol = seq.minCol;
        maxCol = seq.maxCol;
        this.childIndex = seq.childIndex;
    }

    public TileSequence(Worksheet[] children, Selectable region, int sampleSize) {
        computed = false;
        minRow = -1;
        maxRow = -1;
        minCol = -1;
        maxCol = -1;
        rowIndex = -1;
        colIndex = -1;
        rowCount = -1;
        colCount = -1;
        this.children = children;
        this.region = region;
        this.sampleSize = sampleSize;
        // Children must be non-empty. Heights 3, 2 and 4 give offsets {3, 5, 9}.
        tileWidth = children[0].getRowHeight();
        offsets = new int[children.length];
        int offset = 0;
        for (int i = 0; i < children.length; ++i) {
            offset += children[i].getAlignment();
            offsets[i] = offset;
        }
    }

    @Override
    public final Worksheet copy() {
        Worksheet[] newChildren = new Worksheet[children.length];
        int i = newChildren.length - 1;
        while (i > -1) {
            newChildren[i] = children[i].copy();
            --i;
        }
        return new TileSequence(newChildren, this.region, this.sampleSize);
    }

    @Override
    public final Worksheet reset() {
        return new TileSequence(this);
    }

    @Override
    public final Worksheet withIndent(int indent) {
        // Offsets are exclusive ends, so an exact hit is the first row of the next child. With {3,
        // 5, 9}, indent 4 misses with -2 and passes 1 to child 1; indent 5 hits index 1 and passes
        // 0 to child 2.
        if (indent < offsets[0]) {
            return children[0].withIndent(indent);
        } else {
            int found = Arrays.binarySearch(offsets, indent);
            if (found < 0) {
                found = -found;
                return children[found - 1].withIndent(indent - offsets[found - 2]);
            } else {
                return children[found + 1].withIndent(0);
            }
        }
    }

    @Override
    public final Worksheet withFont(int style) {
        if (tileWidth == 1) return this;
        Worksheet[] copy = new Worksheet[children.length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = children[i].withFont(style);
        }
        return new TileSequence(copy, region, sampleSize);
    }

    @Override
    public final Worksheet withFormat(Traversal tr) {
        return new TileSequence(this);
    }

    @Override
    public final Selectable getActiveCell() {
        return region;
    }

    @Override
    public final boolean hasMerged() {
        return computed;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final int getRowCount() {
        return colIndex;
    }

    @Override
    public final int getFirstColumn() {
        if (!computed) computeBounds();
        // Linear index of the bottom-right bound, e.g. maxRow 2, maxCol 3 and width 4 give 11.
        return maxRow * tileWidth + maxCol;
    }

    @Override
    public final int getRowHeight() {
        return tileWidth;
    }

    // Get maximum extent of children
    public final void computeBounds() {
        // minCol starts at tileWidth so any print area lowers it; minRow is set by the first
        // contributing child and maxRow is overwritten by each later one.
        computed = true;
        minCol = tileWidth;
        Worksheet child;
        int outline;
        for (int i = 0; i < children.length; i++) {
            child = children[i];
            outline = child.getOutlineLevel();
            // A child with no outline and a value other than region fills all its rows and
            // columns, e.g. rows 3 to 4 for the second child with offsets {3, 5, 9}.
            if (outline < 0) {
                if (!child.getActiveCell().isEqualTo(region)) {
                    minCol = 0;
                    maxCol = tileWidth - 1;
                    if (minRow < 0) {
                        minRow = i == 0 ? 0 : offsets[i - 1];
                    }
                    maxRow = offsets[i] - 1;
                }
            } else {
                if (minRow < 0) {
                    minRow = (i == 0 ? 0 : offsets[i - 1]) + outline;
                }
                maxRow = (i == 0 ? 0 : offsets[i - 1]) + child.getOutlineLevel();
                minCol = Math.min(minCol, child.getPrintArea());
                maxCol = Math.max(maxCol, child.getColumnCount());
            }
        }
    }

    @Override
    public final int getColumnWidth() {
        // Total cell count, e.g. 9 rows by width 4 gives 36.
        return offsets[offsets.length - 1] * tileWidth;
    }

    @Override
    public final Worksheet subRange(int color, int row, int col, int fill) {
        // col acts as a row count, so the range covers rows row through row + col.
        if (tileWidth == 1) return this;
        int i;
        if (row < offsets[0]) {
            i = 0; // first incomplete
        } else {
            i = Arrays.binarySearch(offsets, row);
            if (i < 0) {
                i = -i - 1;
                row -= offsets[i - 1];
            } else {
                row = 0;
                ++i;
            }
        }
        int rowsLeft = row + col;
        if (rowsLeft <= children[i].getAlignment()) {
            return children[i].subRange(color, row, col, fill);
        }
        // Otherwise j is the child holding the end row. With {3, 5, 9}, row 1 and col 6: i is 0,
        // the end is 7, j is 2, so pieces come from child 0 from row 1, both rows of child 1 and
        // the first 2 rows of child 2.
        int j = Arrays.binarySearch(offsets, i + 1, offsets.length, i == 0 ? rowsLeft : rowsLeft + offsets[i - 1]);
        if (j < 0) {
            j = -j - 1;
        }
        int size = j - i + 1;

        Worksheet[] saved = new Worksheet[size];

        saved[0] = children[i].subRange(color, row, col, fill);
        saved[size - 1] = children[j].subRange(color, 0,
                (i == 0 ? rowsLeft : rowsLeft + offsets[i - 1]) - offsets[j - 1], fill);

        if (++i < j) {
            Worksheet child;
            for (; i < j; ++i) {
                child = children[i];
                saved[i - j + size - 1] = child.subRange(color, 0, child.getAlignment(), fill);
            }
        }

        return new TileSequence(saved, region, fill);
    }

    @Override
    public final Selectable getCellRange(int row, int col) {
        // Same child lookup as withIndent, also used by mergeRange.
        if (row < offsets[0]) {
            return children[0].getCellRange(row, col);
        } else {
            int i = Arrays.binarySearch(offsets, row);
            if (i < 0) {
                i = -i;
                return children[i - 1].getCellRange(row - offsets[i - 2], col);
            } else {
                return children[i + 1].getCellRange(0, col);
            }
        }
    }

    @Override
    public final Worksheet mergeRange(int row, int col, int colKey, int mode) {
        if (row < offsets[0]) {
            return children[0].mergeRange(row, col, colKey, mode);
        } else {
            int i = Arrays.binarySearch(offsets, row);
            if (i < 0) {
                i = -i;
                return children[i - 1].mergeRange(row - offsets[i - 2], col, colKey, mode);
            } else {
                return children[i + 1].mergeRange(0, col, colKey, mode);
            }
        }
    }

    @Override
    public final Selectable getSelection() {
        // On the child's own next cell the child supplies the selection; elsewhere in a dense
        // child the default layer does.
        return colIndex == colCount && rowIndex == rowCount ? current.getSelection() : currentLayer;
    }

    @Override
    public final Selectable getUsedRange() {
        return region;
    }

    @Override
    public final boolean isHidden() {

        // Dense child: leaving its reported cell steps the child to find the next one, or parks
        // the mark at row getAlignment, which the cursor never reaches. The column then advances,
        // wrapping at tileWidth, and the child is left after its last row.
        if (currentLayer != null) {
            if (colIndex == colCount && rowIndex == rowCount) {
                if (current.isHidden()) {
                    rowCount = current.getFirstRow();
                    colCount = current.getRowCount();
                } else {
                    rowCount = current.getAlignment();
                    colCount = 0;
                }
            }
            if (++colIndex >= tileWidth) {
                ++rowIndex;
                if (rowIndex >= current.getAlignment()) {
                    return advanceChild();
                }
                colIndex = 0;
            }
            return true;
        } else {
            // A region-valued child steps itself and the cursor copies its position.
            if (current.isHidden()) {
                rowIndex = rowCount = current.getFirstRow();
                colIndex = colCount = current.getRowCount();
                return true;
            }
            return advanceChild();
        }
    }

    @Override
    public final int getFirstRow() {
        return rowIndex;
    }

    @Override
    public final int getStyleIndex() {
        return sampleSize;
    }

    @Override
    public final Worksheet getCell(Traversal tr) {
        // Copy-on-write: a new array is made only when a child changes, earlier children are
        // copied over then, and this is returned if none change.
        Worksheet[] newChildren = null;
        Worksheet cell;
        Worksheet child;
        for (int i = 0; i < children.length; ++i) {
            child = children[i];
            if (child != null) {
                cell = child.getCell(tr);
                if (cell != child) {
                    if (newChildren == null) {
                        newChildren = new Worksheet[children.length];
                        if (i > 0) {
                            System.arraycopy(children, 0, newChildren, 0, i);
                        }
                    }
                    newChildren[i] = cell;
                } else if (newChildren != null) {
                    newChildren[i] = cell;
                }
            }
        }
        return newChildren == null ? this : new TileSequence(newChildren, region, sampleSize);
    }

    @Override
    public final boolean isActive() {
        for (int i = 0; i < children.length; ++i)
            if (children[i] != null && !children[i].isActive()) return false;
        return true;
    }

    @Override
    public final boolean isBold(int i) {
        // Splits a linear index, e.g. 10 with width 4 is row 2, column 2.
        return isMerged(i / tileWidth, i % tileWidth);
    }

    @Override
    public final boolean isItalic() {
        for (Worksheet s : children) {
            if (s.isItalic()) return true;
        }
        return false;
    }

    @Override
    public final boolean isMerged(int row, int col) {
        // Already on this cell, so nothing moves; the next column on the same row is a single
        // step.
        if (row != rowIndex || col != colIndex) {

            if (row == rowIndex && col == colIndex + 1) {
                return isHidden();
            }

            childIndex = Arrays.binarySearch(offsets, row);
            if (childIndex < 0) {
                // A miss maps to the first offsets entry above row.
                childIndex = -childIndex - 1;
            } else {
                // An exact hit is the row that starts the next child, e.g. row 5 with {3, 5, 9}
                // goes to child 2 at local row 0.
                ++childIndex;
            }
            int offY = childIndex == 0 ? 0 : offsets[childIndex - 1];

            row -= offY;
            current = children[childIndex];
            currentLayer = current.getActiveCell();

            // A region-valued child is positioned directly; if nothing lies at or after this cell,
            // later children are tried.
            if (currentLayer.isEqualTo(this.region)) {
                currentLayer = null;
                if (current.isMerged(row, col)) {
                    rowCount = current.getFirstRow();
                    colCount = current.getRowCount();
                    return true;
                }
                return advanceChild();

            } else {
                // A dense child puts the cursor on the exact cell and records the child's next
                // reported cell.
                rowIndex = row;
                colIndex = col;
                if (current.isMerged(row, col)) {
                    rowCount = current.getFirstRow();
                    colCount = current.getRowCount();
                } else {
                    rowCount = current.getAlignment();
                    colCount = 0;
                }
                return true;
            }
        }

        return true;
    }

    @Override
    public final int getOutlineLevel() {
        if (!computed) computeBounds();
        return maxRow;
    }

    @Override
    public final void setActive(boolean state) {
        for (int i = 0; i < children.length; ++i) if (children[i] != null) children[i].setActive(state);
    }

    @Override
    public final int getPrintArea() {
        if (!computed) computeBounds();
        return minCol;
    }

    @Override
    public final int getFillIndex() {
        if (!computed) computeBounds();
        return minRow * tileWidth + minCol;
    }

    @Override
    public final boolean isProtected() {
        return tileWidth < 2;
    }

    @Override
    public final boolean isUnderlined() {
        // True as soon as any non-null child reports false; isVisible works the same way.
        for (int i = 0; i < children.length; ++i)
            if (children[i] != null && !children[i].isUnderlined()) return true;
        return false;
    }

    @Override
    public final boolean isVisible() {
        for (int i = 0; i < children.length; ++i)
            if (children[i] != null && !children[i].isVisible()) return true;
        return false;
    }

    @Override
    public final boolean isWrapped() {
        return false;
    }

    @Override
    public final int getZoom() {
        if (!computed) computeBounds();
        return minRow;
    }

    @Override
    public final void refresh() {
        // Restarts at the first child with something to visit; stepping colIndex back lets a
        // following isHidden land on column 0 of a dense child. With nothing to visit, the last
        // child becomes current and is refreshed.
        childIndex = -1;
        if (advanceChild()) --colIndex;
        else (current = children[childIndex = children.length - 1]).refresh();
    }

    @Override
    public final int getColumnCount() {
        if (!computed) computeBounds();
        return maxCol;
    }

    @Override
    public final int getAlignment() {
        return offsets[offsets.length - 1];
    }

    public final boolean selectChild() {
        // A region-valued child counts only if it yields a first cell, so false makes advanceChild
        // skip it; a dense child always counts, starting at row 0, column 0.
        current = children[childIndex];
        current.refresh();
        currentLayer = current.getActiveCell();
        if (currentLayer.isEqualTo(this.region)) {
            currentLayer = null;
            if (current.isHidden()) {
                rowIndex = rowCount = current.getFirstRow();
                colIndex = colCount = current.getRowCount();
                return true;
            }
            return false;
        }
        rowIndex = 0;
        colIndex = 0;
        if (current.isHidden()) {
            rowCount = current.getFirstRow();
            colCount = current.getRowCount();
        } else {
            rowCount = current.getAlignment();
            colCount = 0;
        }
        return true;
    }

    public final boolean advanceChild() {
        // Tries children after childIndex until selectChild accepts one; false once the list runs
        // out.
        if (++childIndex < children.length) {
            if (!selectChild()) {
                if (++childIndex == children.length) return false;
                do {
                    if (selectChild()) return true;
                } while (++childIndex != children.length);
                return false;
            }
            return true;
        }
        return false;
    }
}
