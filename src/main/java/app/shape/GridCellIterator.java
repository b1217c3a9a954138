/*
 * Presents column 0 of a shared Selectable[][] as a window of rows, with a cursor that scans
 * forward past blank cells and can fill gaps with one blank value. Caller indexes are relative and
 * are shifted by firstRow; only absolute rows in [minIndex, maxIndex) are read or written, and a
 * column outside [0, colCount) empties the window. The blank value comes from the constructor or,
 * lazily, from source.getActiveCell() through cellFactory.resolveKey. cellFactory also counts
 * accesses, which createView compares with its limit. isEmpty, isSet and clearAll move the cursor;
 * reset, removeRow and addItem then write at it.
 */
package app.shape;

public final class GridCellIterator implements CellCache {
    public final Selectable[][] cells;
    public final Worksheet source;
    /**
     * True while blankCell has not been resolved; isEmpty does not skip blanks until it has been.
     */
    public boolean atStart = true;
    public Selectable blankCell;
    public int firstRow;
    public int firstCol;
    public final int rowCount;
    public final int colCount;
    public int startRow;
    public int startCol;
    public final boolean wrapRows;
    public final boolean wrapCols;
    public final UsageTracker cellFactory;
    public int minIndex;
    public Selectable currentCell;
    /**
     * Absolute row of the cursor; minIndex - 1 means before the first row.
     */
    public int cursorRow;
    public int maxIndex;

    public GridCellIterator(Selectable[][] cells, Worksheet source, Selectable blankCell, int firstRow, int firstCol, int rowCount, int colCount, int startRow, int startCol, boolean wrapRows, boolean wrapCols, UsageTracker cellFactory) {
        this.cells = cells;
        this.source = source;
        if (blankCell != null) {
            this.atStart = false;
            this.blankCell = cellFactory.resolveKey(blankCell);
        } else {
            this.atStart = true;
        }
        this.firstRow = firstRow;
        this.firstCol = firstCol;
        this.rowCount = rowCount;
        this.colCount = colCount;
        this.startRow = startRow;
        this.startCol = startCol;
        this.wrapRows = wrapRows;
        this.wrapCols = wrapCols;
        this.cellFactory = cellFactory;
        // For example, firstRow -2 and rowCount 5 over 10 rows give minIndex 0 and maxIndex 3.
        this.minIndex = Math.max(0, firstRow);
        this.maxIndex = Math.min(cells.length, this.firstRow + rowCount);
        int i7 = this.firstCol;
        // A firstCol outside the columns sets maxIndex to minIndex, so every relative index then
        // reads the blank value.
        if (i7 < 0 || i7 >= colCount) {
            this.maxIndex = this.minIndex;
        }
    }

    @Override
    public final void applyPattern(Traversal traversal) {
        // Shifts the window by the offset of traversal.row from startRow. For example, startRow
        // 10, firstRow 2 and row 13 give firstRow 5 and a window from 5. startRow itself is not
        // changed, so each call adds the full offset again.
        if (this.wrapRows) {
            int i = traversal.row;
            int i2 = this.startRow;
            if (i != i2) {
                int i3 = (i - i2) + this.firstRow;
                this.firstRow = i3;
                this.minIndex = Math.max(0, i3);
                this.maxIndex = Math.min(this.cells.length, this.firstRow + this.rowCount);
            }
        }
        if (this.wrapCols) {
            short s = traversal.column;
            int i4 = this.startCol;
            if (s != i4) {
                // A column shift works the same way, but it can only empty the window; it never
                // widens it back.
                int i5 = (s - i4) + this.firstCol;
                this.firstCol = i5;
                if (i5 < 0 || i5 >= this.colCount) {
                    this.maxIndex = this.minIndex;
                }
            }
        }
    }

    @Override
    public final void clearAll() {
        // Places the cursor just before the window, so the next isEmpty looks at minIndex first.
        this.cursorRow = this.minIndex - 1;
    }

    @Override
    public final Worksheet createView(int i, Traversal traversal) {
        UsageTracker usageTracker = this.cellFactory;
        // Once the factory has counted as many accesses as its limit, building the view is
        // delegated to IndexMap.create.
        if (usageTracker.accesses >= usageTracker.limit) {
            return IndexMap.create(i, this.cells, this.colCount, this.blankCell, this.firstRow, this.firstCol, this.rowCount, 1, this.startRow, this.startCol, this.wrapRows, this.wrapCols);
        }
        // Every row in range must already hold a value
        int i2 = this.minIndex;
        while (i2 < this.maxIndex) {
            Selectable[] selectableArr = this.cells[i2];
            if (selectableArr == null || selectableArr[0] == null) {
                return null;
            }
            i2++;
        }
        int i3 = this.minIndex;
        if (i3 >= this.maxIndex) {
            // An empty window yields a constant layout of the blank value over rowCount rows.
            return new ConstantFillLayout(this.blankCell, i, this.rowCount, 1);
        }
        Selectable selectable2;
        do {
            Selectable selectable = this.cells[i3][0];
            selectable2 = this.blankCell;
            // i3 stops at the first non-blank row. If every row is blank, the loop falls through
            // to the constant layout at the end.
            if (selectable != selectable2) {
                int i4 = this.maxIndex - 1;
                if (i3 == i4) {
                    // A single non-blank cell in the last row becomes a TileLayer at its relative
                    // row i3 - firstRow.
                    return new TileLayer(selectable, selectable2, i, this.rowCount, 1, i3 - this.firstRow, 0, this.startRow, this.startCol, this.wrapRows, this.wrapCols, false);
                }
                // Scans back from the last row to find the last non-blank row i4; the cells from
                // i3 to i4 are copied.
                do {
                    if (this.cells[i4][0] != this.blankCell) {
                        // Example: rows 1 to 4 hold 1.0, 2.5, 3.0 and 4.0, giving last 3. Both
                        // ends are integral numbers, so type 1 with allIntegers true. The inner
                        // scan then meets 3.0, which keeps it, and 2.5, which clears allIntegers
                        // while sameType stays true.
                        int last = i4 - i3;
                        Selectable[] selectableArr2 = new Selectable[last + 1];
                        Selectable first = this.cells[i3][0];
                        selectableArr2[0] = first;
                        int type = first.getType();
                        boolean sameType;
                        boolean allIntegers;
                        if (type == 1) {
                            double value = ((NumberValue) first).value;
                            Selectable end = this.cells[i4][0];
                            selectableArr2[last] = end;
                            if (end.isNumber()) {
                                sameType = true;
                                allIntegers = value == (int) value && ((NumberValue) end).value == (int) ((NumberValue) end).value;
                            } else {
                                sameType = false;
                                allIntegers = false;
                            }
                        } else if (type == 3) {
                            selectableArr2[last] = this.cells[i4][0];
                            sameType = selectableArr2[last].getType() == 3;
                            allIntegers = false;
                        } else {
                            selectableArr2[last] = this.cells[i4][0];
                            sameType = false;
                            allIntegers = false;
                        }
                        // Inner cells can only narrow what both ends agree on
                        for (int i5 = i4 - 1; i5 > i3; i5--) {
                            Selectable cell = this.cells[i5][0];
                            selectableArr2[i5 - i3] = cell;
                            if (allIntegers) {
                                if (cell.getType() != 1) {
                                    sameType = false;
                                    allIntegers = false;
                                } else if (((NumberValue) cell).value != (int) ((NumberValue) cell).value) {
                                    allIntegers = false;
                                }
                            } else if (sameType && cell.getType() != type) {
                                sameType = false;
                            }
                        }
                        // firstRow - i3 is the negative of the first copied row's relative index;
                        // the type passed is 0 unless every cell shared the first cell's type.
                        return new RangeCursor3(android.support.v4.media.FormulaFunctions.toTypedArray(selectableArr2, 0, last + 1, null, sameType ? type : 0, allIntegers), true, this.firstRow - i3, this.rowCount, i, this.blankCell, this.startRow, this.wrapRows, false);
                    }
                    i4--;
                } while (i4 != i3);
                // Reached when row i3 is the only non-blank row.
                return new TileLayer(this.cells[i3][0], this.blankCell, i, this.rowCount, 1, i3 - this.firstRow, 0, this.startRow, this.startCol, this.wrapRows, this.wrapCols, false);
            }
            i3++;
        } while (i3 != this.maxIndex);
        return new ConstantFillLayout(selectable2, i, this.rowCount, 1);
    }

    @Override
    public final Selectable getItem(int i) {
        // Inside the window, a missing row is allocated colCount wide and null is returned for it.
        // Outside the window, the blank value is returned, resolving it first if needed.
        int i2 = i + this.firstRow;
        int i3 = this.minIndex;
        if (i2 >= i3 && i2 < this.maxIndex) {
            Selectable[][] selectableArr = this.cells;
            if (selectableArr[i2] == null) {
                selectableArr[i2] = new Selectable[this.colCount];
                return null;
            }
            return selectableArr[i2][0];
        }
        if (this.atStart) {
            Selectable activeCell = this.source.getActiveCell();
            this.atStart = false;
            this.blankCell = this.cellFactory.resolveKey(activeCell);
        }
        return this.blankCell;
    }

    @Override
    public final Selectable getRange() {
        return this.currentCell;
    }

    @Override
    public final int getRowCount() {
        // The cursor's position relative to firstRow; getColumnCount returns the same value.
        return this.cursorRow - this.firstRow;
    }

    @Override
    public final CellCache rowAt(int i) {
        int i2 = i + this.firstRow;
        int i3 = this.minIndex;
        if (i2 >= i3 && i2 < this.maxIndex) {
            // The row array itself is passed to CellIterator; rows outside the window get an empty
            // array.
            return new CellIterator(this.cells[i2], this.source, this.blankCell, this.firstCol, 1, this.startCol, false, this.wrapCols, this.cellFactory);
        }
        return new CellIterator(new Selectable[0], this.source, this.blankCell, this.firstCol, 1, this.startCol, false, this.wrapCols, this.cellFactory);
    }

    @Override
    public final boolean inBounds(int i, int i2) {
        // The column index is ignored; this only moves the cursor to row i.
        return isSet(i);
    }

    @Override
    public final void reset() {
        // Fills from the cursor to the end of the window and does nothing once the cursor is at or
        // past maxIndex. cells[cursorRow] is indexed directly, so the cursor must sit on an
        // allocated row.
        if (this.cursorRow >= this.maxIndex) {
            return;
        }
        if (this.atStart) {
            Selectable activeCell = this.source.getActiveCell();
            this.atStart = false;
            this.blankCell = this.cellFactory.resolveKey(activeCell);
        }
        Selectable[][] selectableArr = this.cells;
        int i = this.cursorRow;
        // The cursor's own cell is overwritten with the blank even if it held a value; later rows
        // are filled only where cell 0 is null, with one recordHit per write.
        selectableArr[i][0] = this.blankCell;
        this.cellFactory.recordHit();
        int i2 = i + 1;
        this.cursorRow = i2;
        if (i2 >= this.maxIndex) {
            return;
        }
        do {
            Selectable[] selectableArr2 = this.cells[this.cursorRow];
            if (selectableArr2[0] == null) {
                selectableArr2[0] = this.blankCell;
                this.cellFactory.recordHit();
            }
            this.cursorRow++;
        } while (this.cursorRow != this.maxIndex);
    }

    @Override
    public final void removeRow(int i) {
        // Fills up to relative row i the way reset fills to the end, and does nothing if the
        // cursor is already at or past it. For example, cursor 3 and target 6: row 3 becomes
        // blank, null cells in rows 4 and 5 are filled, and the cursor stops at 6.
        int i2 = i + this.firstRow;
        if (i2 <= this.cursorRow) {
            return;
        }
        if (this.atStart) {
            Selectable activeCell = this.source.getActiveCell();
            this.atStart = false;
            this.blankCell = this.cellFactory.resolveKey(activeCell);
        }
        Selectable[][] selectableArr = this.cells;
        int i3 = this.cursorRow;
        selectableArr[i3][0] = this.blankCell;
        this.cellFactory.recordHit();
        int i4 = i3 + 1;
        this.cursorRow = i4;
        if (i4 < i2) {
            do {
                Selectable[] selectableArr2 = this.cells[this.cursorRow];
                if (selectableArr2[0] == null) {
                    selectableArr2[0] = this.blankCell;
                    this.cellFactory.recordHit();
                }
                this.cursorRow++;
            } while (this.cursorRow != i2);
        }
        // The target row itself is not filled; its current cell, which may be null, becomes
        // currentCell.
        this.currentCell = this.cells[this.cursorRow][0];
    }

    @Override
    public final Selectable getAt(int i, int i2) {
        return getItem(i);
    }

    @Override
    public final void set(int i, int i2, Selectable selectable) {
        // The column index is ignored; the value goes through cellFactory.recordAccess and is
        // stored in column 0 of the absolute row.
        this.cells[i + this.firstRow][0] = this.cellFactory.recordAccess(selectable);
    }

    @Override
    public final CellCache withStyle(Worksheet worksheet) {
        // Shares the same cells array and carries over the current firstRow, firstCol and blank
        // value. The cursor and currentCell start over, and a null blank leaves the new iterator
        // unresolved.
        return new GridCellIterator(this.cells, worksheet, this.blankCell, this.firstRow, this.firstCol, this.rowCount, this.colCount, this.startRow, this.startCol, this.wrapRows, this.wrapCols, this.cellFactory);
    }

    @Override
    public final int getSize() {
        return 0;
    }

    @Override
    public final boolean isSet(int i) {
        // Moves the cursor to relative row i, or to the next non-blank row after it, and reports
        // whether it found one. For example, with firstRow 2 and i 3 the target is row 5: if the
        // cursor is already at 5, the result is 5 < maxIndex; otherwise the cursor goes to 4 and
        // isEmpty advances it.
        int i2 = i + this.firstRow;
        int i3 = this.maxIndex;
        // The test is strictly greater, so a target equal to maxIndex falls through and still ends
        // as false.
        if (i2 > i3) {
            this.cursorRow = i3;
            return false;
        }
        int i4 = this.minIndex;
        if (i2 < i4) {
            this.cursorRow = i4 - 1;
            return isEmpty();
        }
        int i5 = this.cursorRow;
        if (i2 == i5) {
            return i5 < i3;
        }
        this.cursorRow = i2 - 1;
        return isEmpty();
    }

    @Override
    public final boolean isEmpty() {
        // Advances the cursor by one and returns whether it stopped on a row, setting currentCell.
        // Returns false once the cursor reaches maxIndex.
        int i = this.cursorRow + 1;
        this.cursorRow = i;
        int i2 = this.maxIndex;
        if (i >= i2) {
            return false;
        }
        Selectable[] selectableArr = this.cells[i];
        if (selectableArr != null) {
            Selectable selectable = selectableArr[0];
            this.currentCell = selectable;
            // When the blank value is known, blank cells are stepped over until a non-blank or
            // missing row is reached, or the window ends.
            if (!this.atStart && selectable == this.blankCell) {
                this.cursorRow = i + 1;
                if (this.cursorRow < i2) {
                    do {
                        Selectable[][] selectableArr2 = this.cells;
                        int i3 = this.cursorRow;
                        Selectable[] selectableArr3 = selectableArr2[i3];
                        if (selectableArr3 == null) {
                            selectableArr2[i3] = new Selectable[this.colCount];
                            this.currentCell = null;
                            return true;
                        }
                        this.currentCell = selectableArr3[0];
                        if (this.atStart || this.currentCell != this.blankCell) {
                            return true;
                        }
                        int i4 = i3 + 1;
                        this.cursorRow = i4;
                        if (i4 == this.maxIndex) {
                            return false;
                        }
                    } while (this.cursorRow != this.maxIndex);
                    return false;
                }
                return false;
            }
            return true;
        }
        // A missing row is allocated colCount wide and counts as a stop, with currentCell null.
        this.cells[i] = new Selectable[this.colCount];
        this.currentCell = null;
        return true;
    }

    @Override
    public final int getColumnCount() {
        return this.cursorRow - this.firstRow;
    }

    @Override
    public final CellCache columnAt(int i) {
        // Only column 0 is used, so every column index returns this same iterator.
        return this;
    }

    @Override
    public final void setSpan(int i, int i2) {
        removeRow(i);
    }

    @Override
    public final void addItem(Selectable selectable) {
        // Writes at the cursor row, so the cursor must be on an allocated row inside the window.
        this.currentCell = this.cellFactory.recordAccess(selectable);
        this.cells[this.cursorRow][0] = this.currentCell;
    }

    @Override
    public final void insertAt(int i, Selectable selectable) {
        this.cells[i + this.firstRow][0] = this.cellFactory.recordAccess(selectable);
    }
}
