/*
 * Walks a rectangular cell area, possibly spread over several sheets (pages), as a cursor of
 * single-cell references. The constructor orders each pair of bounds so that start <= end, and
 * refresh parks the cursor just before the first cell. isHidden then steps row by row, then
 * column, then page, while isMerged jumps straight to a linear position. For a multi-page area,
 * pageSource is a one-page CellAddress that the cursor rewrites to the current page, so
 * getSelection refers to that page. subRange and mergeRange cut one-row and one-column slices as
 * new SheetRegions.
 */
package app.shape;

public final class SheetRegion extends AbstractArrayView {
    public CellAddress pageSource;
    public final int minPage;
    public final int maxPage;
    public final int startColumn;
    public final int endColumn;
    public final int startRow;
    public final int endRow;
    public final int columnCount;
    public boolean selected = false;
    public int curPage;
    public int curCol;
    public int curRow;

    public SheetRegion(AreaRef areaRef) {
        CellAddress page = areaRef.getPages();
        this.pageSource = page;
        if (page != null) {
            // Sheet indices are read as unsigned 16-bit values.
            this.minPage = 0xFFFF & page.firstSheet;
            this.maxPage = page.lastSheet & 0xFFFF;
            if (maxPage > minPage) {
                // A private one-page address replaces the AreaRef's own, because refresh and
                // isHidden overwrite its sheet fields as the cursor changes page.
                this.pageSource = new CellAddress(0xFFFF & pageSource.bookIndex, 0xFFFF & minPage, 0xFFFF & minPage);
            }
        } else {
            // With no pages both bounds are -1, so the page loop in isHidden runs exactly once
            // (curPage -1 <= maxPage -1).
            this.minPage = -1;
            this.maxPage = -1;
        }
        int startCol = areaRef.firstRow;
        int endCol = areaRef.getLastRow();
        if (startCol > endCol) {
            this.startColumn = endCol;
            this.endColumn = startCol;
        } else {
            this.startColumn = startCol;
            this.endColumn = endCol;
        }

        // The area's rows and columns stand here as columns and rows (AreaRef(curCol, curRow) in getSelection);
        // the column words lose their relative flags.
        int startRow = areaRef.firstColumn & 0x3fff;
        int endRow = areaRef.getLastColumn() & 0x3fff;
        if (startRow > endRow) {
            this.startRow = endRow;
            this.endRow = startRow;
        } else {
            this.startRow = startRow;
            this.endRow = endRow;
        }

        // columnCount is the page stride of linear positions: position = (page - minPage) *
        // columnCount + column offset, as isMerged decodes it.
        this.columnCount = endColumn - startColumn + 1;
        refresh();
    }

    @Override
    public final int getColumnCount() {
        return getRowHeight() - 1;
    }

    @Override
    public final boolean isBold(int pos) {
        // Splits pos into a column position and a row offset. For example, rows 5..7 (height 3)
        // with pos 7 give position 2 and row offset 1.
        int asize = getRowHeight();
        int pos2 = pos % asize;
        pos /= asize;
        return isMerged(pos, pos2);
    }

    @Override
    public final boolean isHidden() {
        // Starting from refresh's row startRow-1, the first call lands on startRow. For columns
        // 2..3 and rows 0..1 on one page, the calls visit (2,0), (2,1), (3,0) and (3,1), then fall
        // through to the page step.
        if (curPage <= maxPage) {
            if (curCol <= endColumn) {
                if (curRow < endRow) {
                    ++curRow;
                    return true;
                }
                if (++curCol <= endColumn) {
                    curRow = startRow;
                    return true;
                }
            }
            // Moving to a new page rewrites the shared pageSource, so later selections name that
            // sheet; the column and row restart at the area's corner.
            if (++curPage <= maxPage) {
                if (minPage < maxPage) {
                    pageSource.lastSheet = curPage;
                    pageSource.firstSheet = curPage;
                }
                curCol = startColumn;
                curRow = startRow;
                return true;
            }
        }
        return false;
    }

    @Override
    public final int getRowCount() {
        return curRow - startRow;
    }

    @Override
    public final int getStyleIndex() {
        return 0xb;
    }

    @Override
    public final int getPrintArea() {
        return 0;
    }

    @Override
    public final int getRowHeight() {
        return endRow - startRow + 1;
    }

    @Override
    public final int getFirstRow() {
        int colOffset = curCol - startColumn;
        return androidx.fragment.app.l0_2.a(curPage, minPage, columnCount, colOffset);
    }

    @Override
    public final int getLinearIndex() {
        int colOffset = curCol-startColumn;
        int pageOffset = androidx.fragment.app.l0_2.a(curPage, minPage, columnCount, colOffset);
        return androidx.activity.l_2.d(endRow, startRow, 1, pageOffset) + curRow - startRow;
    }

    @Override
    public final int getAlignment() {
        return androidx.activity.l_2.d(maxPage, minPage, 1, columnCount);
    }

    @Override
    public final int getOutlineLevel() {
        return getAlignment() - 1;
    }

    @Override
    public final boolean isLocked() {
        // True only for a single cell on a single page.
        return startColumn == endColumn && startRow == endRow && maxPage == minPage;
    }

    @Override
    public final Selectable getSelection() {
        AreaRef selectionRef = pageSource == null ? new AreaRef(curCol, curRow)
                : new AreaRef.PagedCell(pageSource, curCol, curRow);
        return new ReferenceValue(64, selectionRef);
    }

    @Override
    public final boolean hasMerged() {
        return true;
    }

    @Override
    public final Selectable getCellRange(int col, int row) {
        // A single column on one page, or a single row, pins that offset to 0, so any requested
        // offset maps to the one column or row.
        if (columnCount == 1 && maxPage == minPage) {
            col = 0;
        }
        if (startRow == endRow) {
            row = 0;
        }
        CellAddress address = pageSource;
        if (minPage < maxPage) {
            if (col >= columnCount) {
                // A column offset beyond one page selects a later page. For example, with
                // columnCount 3 and minPage 2, col 7 gives page 4 and column offset 1.
                int newPage = minPage + col / columnCount;
                col %= columnCount;
                address = new CellAddress(0xFFFF & pageSource.bookIndex, 0xFFFF & newPage, 0xFFFF & newPage);
            } else {
                address = new CellAddress(0xFFFF & pageSource.bookIndex, 0xFFFF & minPage, 0xFFFF & minPage);
            }
        }

        int startCol = startColumn + col;
        AreaRef  ref = address == null ? new AreaRef(startCol, startRow + row) : new AreaRef.PagedCell(address, startCol, startRow + row);
        return new ReferenceValue(64, ref);
    }

    @Override
    public final boolean isWrapped() {
        return columnCount < 2 && maxPage == minPage;
    }

    @Override
    public final void setActive(boolean active) {
        this.selected = active;
    }

    @Override
    public final boolean isActive() {
        return selected;
    }

    @Override
    public final int getZoom() {
        return 0;
    }

    @Override
    public final boolean isProtected() {
        return startRow == endRow;
    }

    @Override
    public final void refresh() {
        // curRow sits one before startRow so that the first isHidden returns the first cell; a
        // multi-page area also rewinds pageSource to minPage.
        curPage = minPage;
        curCol = startColumn;
        curRow = startRow - 1;
        if (minPage < maxPage) {
            pageSource.lastSheet = minPage;
            pageSource.firstSheet = minPage;
        }
    }

    @Override
    public final Worksheet withIndent(int indent) {
        // A single column on a single page returns itself; otherwise one full-height column slice.
        if(this.startColumn == this.endColumn && this.minPage == this.maxPage) {
        	return this;
        }else {
            return this.mergeRange(indent, 0, this.endRow-this.startRow+1, 11);
        }
    }

    @Override
    public final Worksheet withFont(int font) {
        // A single-row area returns itself; otherwise the result is one full-width row slice at
        // row offset font.
        if(this.startRow == this.endRow) {
        	return this;
        }else {
        	return this.subRange(font, 0, this.endColumn-this.startColumn+1, 11);
        }
    }

    @Override
    public final Worksheet reset() {
        return new SheetRegion(this);
    }

    @Override
    public final Worksheet withFormat(Traversal traversal) {
        return new SheetRegion(this);
    }

    @Override
    public final Worksheet subRange(int localRow, int localCol, int width, int height) {
        // Already a full-width single row: returns itself. Otherwise the slice keeps every page,
        // through a fresh address spanning minPage..maxPage, and covers columns
        // startColumn+localCol through that plus width-1, on the one row startRow+localRow.
        if (startRow == endRow && localCol == 0 && width == endColumn - startColumn + 1) {
            return this;
        }
        int newMinPage = minPage;
        int newMaxPage = maxPage;
        CellAddress newPage;
        if (minPage < maxPage) {
            newPage = new CellAddress(0xFFFF & pageSource.bookIndex, 0xFFFF & newMinPage, 0xFFFF & newMaxPage);
        } else {
            newPage = pageSource;
        }

        int startCol = startColumn + localCol;
        int endCol = startCol + width - 1;
        int startRowFrame = startRow + localRow;
        int endRowFrame = startRowFrame;
        AreaRef ref = newPage == null ? new AreaRef.Range(startCol, startRowFrame, endCol, endRowFrame) : AreaRef.pagedRange(newPage, startCol, startRowFrame, endCol, endRowFrame);
        return new SheetRegion(ref);
    }

    @Override
    public final Worksheet mergeRange(int localCol, int localRow, int rowCount, int colCount) {
        // Already a single full-height column on one page: returns itself.
        if (startColumn == endColumn && minPage == maxPage && localRow == 0 && rowCount == getRowHeight()) {
            return this;
        }
        CellAddress newPage = this.pageSource;
        int newCol = localCol;
        if (minPage < maxPage) {
            // On a multi-page area localCol also picks the page. For example, with columnCount 3
            // and minPage 0, localCol 4 gives page 1 and column offset 1.
            int pageDiff = newCol / columnCount;

            int newMaxPage = minPage + pageDiff;
            int newMinPage = newMaxPage;
            newCol %= columnCount;
            newPage = new CellAddress(0xFFFF & pageSource.bookIndex, 0xFFFF & newMinPage, 0xFFFF & newMaxPage);
        }
        int startCol = startColumn + newCol;
        int endCol = startCol;
        int startRowFrame = startRow + localRow;
        int endRowFrame = startRowFrame + rowCount - 1;
        AreaRef ref = newPage == null ? new AreaRef.Range(startCol, startRowFrame, endCol, endRowFrame) : AreaRef.pagedRange(newPage, startCol, startRowFrame, endCol, endRowFrame);
        return new SheetRegion(ref);
    }

    @Override
    public final boolean isMerged(int position, int alignment) {
        int pageStride = columnCount;
        // For example, with columnCount 2, startColumn 5 and minPage 0, position 3 gives page 1
        // and column 6; alignment is the row offset from startRow.
        this.curPage = position / pageStride + this.minPage;
        int startCol = startColumn;
        this.curCol = position % pageStride + startCol;
        this.curRow = alignment + startRow;
        // A row offset past endRow moves only to the first row of the next column, or of the next
        // page; past maxPage the seek fails with false.
        if (curRow > endRow) {
            ++curCol;
            if (curCol > endColumn) {
                ++curPage;
                if (curPage > maxPage) {
                    return false;
                }
                this.curCol = startCol;
            }
            this.curRow = startRow;
        }

        return true;
    }

    public SheetRegion(SheetRegion area) {
        this.startColumn = area.startColumn;
        this.endColumn = area.endColumn;
        this.startRow = area.startRow;
        this.endRow = area.endRow;
        this.minPage = area.minPage;
        this.maxPage = area.maxPage;
        this.columnCount = area.columnCount;
        // The copy shares pageSource, so page rewrites made by either cursor are seen by both.
        // selected is not copied and starts false.
        this.pageSource = area.pageSource;
        this.curPage = area.curPage;
        this.curCol = area.curCol;
        this.curRow = area.curRow;
    }
}
