/*
 * Views the cells of a BinaryValueBuffer from column startCol to endCol inclusive, addressing them
 * by offset from startCol. computeBounds runs lazily on the first bounds query and caches the
 * first and last occupied offsets; when only one cell is occupied, its literal is cached as well.
 * isBold and isHidden move a SeekableCursor to the next non-blank entry, record its offset in
 * position and clear spanCache, which getSelection then refills from entry. Copies from
 * withFormat, reset and the copy constructor share the table and the cached bounds but each get a
 * fresh cursor.
 */
package app.shape;

public final class SpanRange extends AbstractRecordFilter {
    public final short startCol;
    public final short endCol;
    public final BinaryValueBuffer table;
    public final SeekableCursor cursor;
    public Selectable spanCache;
    public CellValue2 entry;
    public int position = -1;
    public boolean cached = false;
    public int first = -1;
    public int last = -1;

    public SpanRange(Traversal sheet, BinaryValueBuffer table, int startCol, int endCol, boolean emptyValue) {
        super(sheet, emptyValue);
        this.table = table;
        this.startCol = (short) startCol;
        this.endCol = (short) endCol;
        this.cursor = new SeekableCursor(table, startCol, endCol);
    }

    public SpanRange(Traversal sheet, BinaryValueBuffer table, int startCol, int endCol, Selectable emptyValue) {
        super(sheet, emptyValue);
        this.table = table;
        this.startCol = (short) startCol;
        this.endCol = (short) endCol;
        this.cursor = new SeekableCursor(table, startCol, endCol);
    }

    /**
     * If sheet is null, the source's sheet is kept. position is not copied, so it starts at -1.
     */
    public SpanRange(Traversal sheet, SpanRange source) {
        super(sheet != null ? sheet : source.sheet, source.emptyValue);
        this.table = source.table;
        this.startCol = source.startCol;
        this.endCol = source.endCol;
        this.cursor = new SeekableCursor(this.table, this.startCol, this.endCol);
        if (source.cached) {
            this.cached = true;
            this.first = source.first;
            this.last = source.last;
        }
        this.entry = source.entry;
        this.spanCache = source.spanCache;
    }

    // Finds the first and last occupied positions within the range, relative to startCol.
    public final void computeBounds() {
        this.cached = true;
        // findEntry reports the column it found back through cellRef.code, which the following
        // lines read.
        this.cellRef.code = this.startCol;
        int index = this.table.findEntry(this.cellRef, -1, (short) -1, true, false);
        if (index < 0) {
            this.first = -1;
            this.last = -1;
            return;
        }
        this.first = this.cellRef.code;
        // The first occupied column is already endCol, so no second search is needed and the range
        // holds a single cell.
        if (this.first == this.endCol) {
            this.first -= this.startCol;
            this.last = this.first;
        } else {
            this.cellRef.code = this.endCol;
            // Searches from endCol, starting at the earlier result, for the last occupied column;
            // for example, startCol 5, endCol 9 and cells at 6 and 8 give first 1 and last 3.
            index = this.table.findEntry(this.cellRef, index, (short) this.first, true, true);
            this.last = this.cellRef.code - this.startCol;
            this.first -= this.startCol;
        }
        // With only one occupied cell, its value is read now so getCell and getSelection can reuse
        // the cached literal instead of reading the table again.
        if (this.first == this.last) {
            this.entry = new CellValue2();
            this.table.readAt(index, this.entry);
            this.spanCache = android.support.v4.media.FormulaFunctions.toLiteral(this.entry);
        }
    }

    @Override
    public final int getRowCount() {
        return this.position;
    }

    @Override
    public final boolean hasMerged() {
        return this.cached;
    }

    @Override
    public final int getFirstRow() {
        return 0;
    }

    @Override
    public final int getLinearIndex() {
        return this.position;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final int getFirstColumn() {
        if (!this.cached) {
            computeBounds();
        }
        return this.last;
    }

    @Override
    public final boolean isWrapped() {
        return true;
    }

    /**
     * Moves to offset index, or to the first non-blank entry after it. With cached bounds, offsets
     * past last fail, offsets up to first restart from the beginning, and a single-cell range only
     * rearms the cellRef.code flag. Without cached bounds, offsets up to 0 restart and columns
     * past endCol fail.
     */
    @Override
    public final boolean isBold(int index) {
        int col;
        if (this.cached) {
            if (this.first < 0) {
                return false;
            }
            if (index <= this.first) {
                if (this.first >= this.last) {
                    this.cellRef.code = (short) 0;
                    return true;
                }
                this.cursor.flushState();
                return isHidden();
            } else if (index > this.last) {
                return false;
            } else {
                col = this.startCol + index;
            }
        } else if (index <= 0) {
            this.cursor.flushState();
            return isHidden();
        } else {
            col = this.startCol + index;
            if (col > this.endCol) {
                return false;
            }
        }
        // The cursor is already on this offset, so it is not moved.
        if (this.position == col - this.startCol) {
            return true;
        }
        if (!this.cursor.seekTo(col)) {
            return false;
        }
        // seekTo may land on a blank entry, so the loop keeps stepping while isClosed reports true
        // until a non-blank entry turns up.
        if (!isBlank(this.entry = this.cursor.current)) {
            this.position = this.entry.code - this.startCol;
            this.spanCache = null;
            return true;
        }
        while (this.cursor.isClosed()) {
            if (!isBlank(this.entry = this.cursor.current)) {
                this.position = this.entry.code - this.startCol;
                this.spanCache = null;
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isHidden() {
        // In a single-cell range cellRef.code acts as a one-shot flag: a non-negative value, such
        // as the 0 set by isBold or refresh, lets this call return true once and sets the flag to
        // -1, so the next call returns false.
        if (this.cached) {
            if (this.first < 0) {
                return false;
            }
            if (this.first == this.last) {
                if (this.cellRef.code < 0) {
                    return false;
                }
                this.cellRef.code = (short) -1;
                return true;
            }
        }
        if (this.cursor.isClosed()) {
            this.entry = this.cursor.current;
            if (!isBlank(this.entry)) {
                this.position = this.entry.code - this.startCol;
                this.spanCache = null;
                return true;
            }
            while (this.cursor.isClosed()) {
                this.entry = this.cursor.current;
                if (!isBlank(this.entry)) {
                    this.position = this.entry.code - this.startCol;
                    this.spanCache = null;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int getColumnCount() {
        if (!this.cached) {
            computeBounds();
        }
        return this.last;
    }

    @Override
    public final Selectable getSelection() {
        if (this.spanCache == null) {
            this.spanCache = android.support.v4.media.FormulaFunctions.toLiteral(this.entry);
        }
        return this.spanCache;
    }

    @Override
    public final Worksheet withFont(int index) {
        return new SingleNodeSpan(11, readCell(this.table, this.startCol + index));
    }

    /**
     * Inclusive width: columns 5 to 9 give 5.
     */
    @Override
    public final int getRowHeight() {
        return (this.endCol - this.startCol) + 1;
    }

    @Override
    public final Worksheet withFormat(Traversal sheet) {
        return new SpanRange(sheet, this);
    }

    @Override
    public final int getColumnWidth() {
        return getRowHeight();
    }

    @Override
    public final Worksheet subRange(int startTag, int endTag, int tagCount, int rowSpan) {
        return new SingleNodeSpan(rowSpan, readCell(this.table, this.startCol + startTag));
    }

    @Override
    public final Selectable getCell(int column) {
        // Cached bounds let offsets outside the occupied span return emptyValue without reading
        // the table.
        if (this.cached && (column < this.first || column > this.last)) {
            return this.emptyValue;
        }
        if (this.cached && this.first == this.last) {
            return this.spanCache;
        }
        return readCell(this.table, this.startCol + column);
    }

    @Override
    public final boolean isMerged(int col, int span) {
        return isBold(span);
    }

    @Override
    public final Selectable getCellRange(int col, int span) {
        return getCell(span);
    }

    @Override
    public final Worksheet mergeRange(int row, int col, int span, int rowHeight) {
        // A merge covering the whole width returns this. Otherwise col and span are offsets turned
        // into absolute columns; for example, startCol 5, col 1 and span 2 give columns 6 to 7.
        if (col == 0 && span == getRowHeight()) {
            return this;
        }
        return new SpanRange(this.sheet, this.table, this.startCol + col, this.startCol + (span + col) - 1, this.emptyValue);
    }

    @Override
    public final int getOutlineLevel() {
        if (!this.cached) {
            computeBounds();
        }
        // Returns -1 when the range has no occupied cell, and 0 otherwise.
        return this.first < 0 ? -1 : 0;
    }

    @Override
    public final int getPrintArea() {
        if (!this.cached) {
            computeBounds();
        }
        return this.first;
    }

    @Override
    public final int getFillIndex() {
        if (!this.cached) {
            computeBounds();
        }
        return this.first;
    }

    @Override
    public final boolean isProtected() {
        return false;
    }

    @Override
    public final int getAlignment() {
        return 1;
    }

    @Override
    public final int getZoom() {
        if (!this.cached) {
            computeBounds();
        }
        return this.first < 0 ? -1 : 0;
    }

    @Override
    public final void refresh() {
        // Single-cell and empty ranges are rewound by rearming the cellRef.code flag, which
        // happens only when a cell exists; other ranges flush the cursor.
        if (this.cached && this.first >= this.last) {
            if (this.first > -1) {
                this.cellRef.code = (short) 0;
            }
        } else {
            this.cursor.flushState();
        }
    }

    @Override
    public final Worksheet withIndent(int indent) {
        return this;
    }

    @Override
    public final Worksheet reset() {
        return new SpanRange(this.sheet, this);
    }
}
