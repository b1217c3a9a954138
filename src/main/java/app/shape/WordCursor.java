/*
 * Walks the non-blank cells of a block of a RowStore, covering rows offset to endRow and columns
 * startColumn to endColumn, and answers size and lookup queries in coordinates relative to offset
 * and startColumn. The constructor turns the row bounds into grid positions. refresh sets rowIndex
 * and cellIterator, and isHidden or isMerged then step through cells, leaving the position in
 * currentStart and currentEnd. Bound getters call scanRows to shrink the block to the rows and
 * columns that hold entries. atEnd marks that shrink as done, or the block as empty.
 */
package app.shape;

public final class WordCursor extends AbstractRecordFilter {
   public final short startColumn;
   public final int endRow;
   public final short endColumn;
   /**
    * Row arguments to the public methods are relative to this value: relative row 2 with offset 10
    * is looked up as row 12.
    */
   public final int offset;
   public boolean atEnd = false;
   public int lastRow;
   public int lastCol;
   /**
    * firstRow and lastRow are grid positions. firstCol and lastCol hold the getLength of those
    * rows minus offset.
    */
   public int firstRow;
   public int firstCol;
   public int minColumn;
   public int maxColumn;
   public int rowIndex;
   /**
    * currentStart is the current row's getLength minus offset, and currentEnd is the current
    * cell's code minus startColumn; both stay -1 until the first step.
    */
   public int currentStart = -1;
   public int currentEnd = -1;
   public final RowStore grid;
   public CellValue2 cachedRect;
   public Selectable cachedSpan;
   public SeekableCursor cellIterator;

   /**
    * Starts at rowIndex and moves down until a row yields a non-blank cell within
    * minColumn..maxColumn. Once past lastRow it returns false, with rowIndex at lastRow + 1.
    */
   public final boolean advanceRow() {
      BinaryValueBuffer row = this.grid.getRow(this.rowIndex);
      this.cellIterator = new SeekableCursor(row, this.minColumn, this.maxColumn);

      while(!this.advanceCell()) {
         ++this.rowIndex;
         if(this.rowIndex > this.lastRow) {
            return false;
         }

         row = this.grid.getRow(this.rowIndex);
         this.cellIterator = new SeekableCursor(row, this.minColumn, this.maxColumn);
      }

      this.currentStart = row.getLength() - this.offset;
      return true;
   }

   /**
    * A step succeeds only while cellIterator.isClosed() is true. Cells for which isBlank holds
    * are passed over.
    */
   public final boolean advanceCell() {
      if(!this.cellIterator.isClosed()) {
         return false;
      } else if(this.isBlank(this.cachedRect = this.cellIterator.current)) {
         do {
            if(!this.cellIterator.isClosed()) {
               return false;
            }
         } while(this.isBlank(this.cachedRect = this.cellIterator.current));

      }
      // Code 5 with startColumn 2 gives 3. Clearing cachedSpan makes getSelection rebuild the
      // literal for the new cell.
      this.currentEnd = this.cachedRect.code - this.startColumn;
      this.cachedSpan = null;
      return true;
   }

   // Narrows the row and column bounds to the cells actually present in the range.
   public final void scanRows() {
      // atEnd is set first, so the bound getters run this scan at most once per cursor. minColumn
      // and maxColumn start past opposite ends, so the first match sets both.
      this.atEnd = true;
      this.minColumn = this.endColumn + 1;
      this.maxColumn = this.startColumn - 1;
      this.firstCol = -1;
      int lastMatch = 0;

      for(int rowNumber = this.firstRow; rowNumber <= this.lastRow; ++rowNumber) {
         BinaryValueBuffer row = this.grid.getRow(rowNumber);
         int entry;
         // While the left edge is still right of startColumn, each row is searched forward from
         // startColumn. After that only the right edge can grow, so only the search from endColumn
         // runs.
         if(this.minColumn > this.startColumn) {
            this.cellRef.code = this.startColumn;
            // cellRef.code is set to the bound before each findEntry call and read back afterwards
            // to widen the column bounds. A result of -1 or less skips the row.
            if((entry = row.findEntry(this.cellRef, -1, (short)-1, true, false)) <= -1) {
               continue;
            }

            if(this.minColumn > this.cellRef.code) {
               this.minColumn = this.cellRef.code;
            }

            if(this.firstCol < 0) {
               this.firstCol = row.getLength();
               this.firstRow = rowNumber;
               this.maxColumn = this.minColumn;
            }

            this.lastCol = row.getLength();
            if(this.maxColumn < this.endColumn) {
               short previousCode = this.cellRef.code;
               this.cellRef.code = this.endColumn;
               row.findEntry(this.cellRef, entry, previousCode, true, true);
               if(this.maxColumn < this.cellRef.code) {
                  this.maxColumn = this.cellRef.code;
               }
            }
         } else {
            this.cellRef.code = this.endColumn;
            if(row.findEntry(this.cellRef, -1, (short)-1, true, true) <= -1) {
               continue;
            }

            if(this.maxColumn < this.cellRef.code) {
               this.maxColumn = this.cellRef.code;
            }

            if(this.firstCol < 0) {
               this.firstCol = row.getLength();
               this.firstRow = rowNumber;
            }

            this.lastCol = row.getLength();
         }

         lastMatch = rowNumber;
      }

      if(this.firstCol < 0) {
         this.lastCol = -1;
         this.minColumn = -1;
         this.maxColumn = -1;
      } else {
         this.lastRow = lastMatch;
         // For a single row with a single column, the cell and its literal are cached so that
         // getCellRange and refresh can serve it without an iterator. A single row spanning
         // several columns gets an iterator over the full column span.
         if(this.firstCol == this.lastCol) {
            if(this.minColumn == this.maxColumn) {
               this.cachedRect = this.grid.findCell(this.firstCol, this.minColumn);
               this.cachedSpan = android.support.v4.media.FormulaFunctions.toLiteral(this.cachedRect);
            } else {
               BinaryValueBuffer firstRowBuffer = this.grid.getRow(this.firstRow);
               this.cellIterator = new SeekableCursor(firstRowBuffer, this.startColumn, this.endColumn);
            }

            // firstCol and lastCol become offset-relative here: a getLength of 12 with offset 10
            // gives 2.
            this.lastCol = this.firstCol - this.offset;
            this.firstCol -= this.offset;
         } else {
            this.lastCol -= this.offset;
            this.firstCol -= this.offset;
         }
      }

   }

   public WordCursor(Traversal traversal, RowStore grid, int offset, int startColumn, int endRow, int endColumn) {
      super(traversal, grid.sorted);
      this.grid = grid;
      this.offset = offset;
      short start;
      this.startColumn = start = (short)startColumn;
      this.endRow = endRow;
      short end;
      this.endColumn = end = (short)endColumn;
      this.minColumn = start;
      this.maxColumn = end;
      // Negative lookup results round inward: -3 gives firstRow 2 but lastRow 1. A block whose
      // rows all fall between two grid rows therefore ends with lastRow below firstRow and is
      // marked empty.
      if((this.firstRow = android.support.v4.media.g_2.o(grid, offset, 0)) < 0) {
         this.firstRow = -this.firstRow - 1;
      }

      if((this.lastRow = android.support.v4.media.g_2.o(grid, endRow, 0)) < 0) {
         this.lastRow = -this.lastRow - 2;
      }

      if(this.lastRow < this.firstRow) {
         this.atEnd = true;
         this.firstRow = -1;
         this.lastRow = -1;
         this.firstCol = -1;
         this.lastCol = -1;
      } else {
         BinaryValueBuffer row;
         int length = (row = grid.getRow(this.firstRow)).getLength() - offset;
         this.firstCol = length;
         if(this.lastRow == this.firstRow) {
            this.lastCol = length;
            this.cellIterator = new SeekableCursor(row, startColumn, endColumn);
         } else {
            this.lastCol = grid.getRow(this.lastRow).getLength() - offset;
         }

         this.rowIndex = this.firstRow - 1;
      }

   }

   /**
    * Copies the bounds and the cached cell but not cellIterator, currentStart or currentEnd;
    * refresh rebuilds the iterator.
    */
   public WordCursor(WordCursor source, Traversal traversal) {
      super(traversal == null?source.sheet:traversal, source.emptyValue);
      this.grid = source.grid;
      this.offset = source.offset;
      this.startColumn = source.startColumn;
      this.endRow = source.endRow;
      this.endColumn = source.endColumn;
      this.atEnd = source.atEnd;
      this.lastRow = source.lastRow;
      this.lastCol = source.lastCol;
      this.firstRow = source.firstRow;
      this.firstCol = source.firstCol;
      this.minColumn = source.minColumn;
      this.maxColumn = source.maxColumn;
      this.cachedRect = source.cachedRect;
      this.cachedSpan = source.cachedSpan;
      this.rowIndex = source.rowIndex;
   }

   @Override
   public final int getRowCount() {
      return this.currentEnd;
   }

   @Override
   public final boolean hasMerged() {
      return this.atEnd;
   }

   @Override
   public final boolean isHidden() {
      // Moves to the next non-blank cell. A rowIndex of -1, set by refresh for a cached single
      // cell, reports that cell once by jumping past lastRow. Otherwise it tries the rest of the
      // current row, then the following rows.
      if(this.rowIndex > this.lastRow) {
         return false;
      } else if(this.rowIndex < 0) {
         this.rowIndex = this.lastRow + 1;
         return true;
      } else if(this.advanceCell()) {
         return true;
      } else {
         ++this.rowIndex;
         return this.rowIndex > this.lastRow?false:this.advanceRow();
      }
   }

   @Override
   public final int getFirstRow() {
      return this.currentStart;
   }

   @Override
   public final int getLinearIndex() {
      return androidx.activity.l_2.d(this.endColumn, this.startColumn, 1, this.currentStart) + this.currentEnd;
   }

   @Override
   public final boolean isLocked() {
      return false;
   }

   @Override
   public final int getFirstColumn() {
      if(!this.atEnd) {
         this.scanRows();
      }

      return androidx.activity.l_2.d(this.endColumn, this.startColumn, 1, this.lastCol) + this.maxColumn - this.startColumn;
   }

   @Override
   public final boolean isWrapped() {
      return false;
   }

   @Override
   public final int getColumnCount() {
      if(!this.atEnd) {
         this.scanRows();
      }

      // Both bounds are offsets from startColumn: with startColumn 2 and entries found in columns
      // 3 to 6, getPrintArea gives 1 and this returns 4.
      return this.maxColumn - this.startColumn;
   }

   @Override
   public final Worksheet subRange(int column, int row, int count, int code) {
      // Converts relative coordinates to absolute ones: row 1 with count 3 and offset 10 covers
      // rows 11 to 13.
      int firstRowIndex = row + this.offset;
      return new RangeCursor2(this.sheet, this.grid, column + this.startColumn, firstRowIndex, count + firstRowIndex - 1);
   }

   @Override
   public final Selectable getSelection() {
      if(this.cachedSpan == null) {
         this.cachedSpan = android.support.v4.media.FormulaFunctions.toLiteral(this.cachedRect);
      }

      return this.cachedSpan;
   }

   @Override
   public final Worksheet reset() {
      return new WordCursor(this, this.sheet);
   }

   @Override
   public final Worksheet withFont(int column) {
      return new RangeCursor2(this.sheet, this.grid, column + this.startColumn, this.offset, this.endRow);
   }

   @Override
   public final int getRowHeight() {
      // Gives the column count of the block, for example 7 for columns 2 to 8. getAlignment counts
      // rows, and getColumnWidth multiplies the two.
      return this.endColumn - this.startColumn + 1;
   }

   @Override
   public final Worksheet withFormat(Traversal traversal) {
      return new WordCursor(this, traversal);
   }

   @Override
   public final int getColumnWidth() {
      int rows = this.getAlignment();
      return this.getRowHeight() * rows;
   }

   @Override
   public final int getOutlineLevel() {
      if(!this.atEnd) {
         this.scanRows();
      }

      return this.lastCol;
   }

   @Override
   public final boolean isBold(int position) {
      int width = this.getRowHeight();
      // Splits a row-major position by the block width: 16 with width 7 is row 2, column 2.
      int column = position % width;
      return this.isMerged(position / width, column);
   }

   @Override
   public final int getPrintArea() {
      if(!this.atEnd) {
         this.scanRows();
      }

      return this.minColumn - this.startColumn;
   }

   @Override
   public final int getFillIndex() {
      if(!this.atEnd) {
         this.scanRows();
      }

      return androidx.activity.l_2.d(this.endColumn, this.startColumn, 1, this.firstCol) + this.minColumn - this.startColumn;
   }

   @Override
   public final boolean isProtected() {
      return false;
   }

   @Override
   public final int getZoom() {
      if(!this.atEnd) {
         this.scanRows();
      }

      return this.firstCol;
   }

   @Override
   public final int getAlignment() {
      return this.endRow - this.offset + 1;
   }

   @Override
   public final Worksheet mergeRange(int row, int column, int count, int code) {
      // A row absent from the grid yields a ConstantFillLayout of count cells instead of a
      // SpanRange.
      int position = android.support.v4.media.g_2.o(this.grid, row + this.offset, 0);
      if(position < 0) {
         return new ConstantFillLayout(null, 11, 1, count);
      }

      int first = column + this.startColumn;
      return new SpanRange(this.sheet, this.grid.getRow(position), first, count + first - 1, this.grid.sorted);
   }

   @Override
   public final Worksheet withIndent(int row) {
      int position = android.support.v4.media.g_2.o(this.grid, row + this.offset, 0);
      if(position < 0) {
         return new ConstantFillLayout(null, 11, 1, this.getRowHeight());
      }

      return new SpanRange(this.sheet, this.grid.getRow(position), this.startColumn, this.endColumn, this.grid.sorted);
   }

   @Override
   public final Selectable getCellRange(int row, int column) {
      // After scanRows, columns outside minColumn..maxColumn return emptyValue without a grid
      // lookup, and a cached single cell is returned directly.
      if(row >= this.firstCol && row <= this.lastCol) {
         column += this.startColumn;
         if(this.atEnd) {
            if(column < this.minColumn) {
               return this.emptyValue;
            }

            if(column > this.maxColumn) {
               return this.emptyValue;
            }

            if(this.firstCol == this.lastCol && this.minColumn == this.maxColumn) {
               return this.cachedSpan;
            }
         }

         int position;
         if((position = android.support.v4.media.g_2.o(this.grid, row + this.offset, 0)) < 0) {
            return this.emptyValue;
         }

         return this.readCell(this.grid.getRow(position), column);
      } else {
         return this.emptyValue;
      }
   }

   @Override
   public final boolean isMerged(int row, int column) {
      // Positions the cursor at or after (row, column) and reports whether a cell was found. Rows
      // past the block exhaust the cursor, and rows before it restart through refresh. On the
      // current row it seeks within cellIterator, then falls back to the next cell or row. Any
      // other row is located in the grid and scanned from there.
      if(row > this.lastCol) {
         this.rowIndex = this.lastRow + 1;
         return false;
      } else if(row < this.firstCol) {
         this.refresh();
         return this.isHidden();
      } else if(row == this.currentStart) {
         if(column == this.currentEnd) {
            return true;
         } else if(this.cellIterator.seekTo(column + this.startColumn) && !this.isBlank(this.cachedRect = this.cellIterator.current)) {
            this.currentEnd = this.cachedRect.code - this.startColumn;
            this.cachedSpan = null;
            return true;
         } else if(this.advanceCell()) {
            return true;
         } else {
            ++this.rowIndex;
            return row == this.lastCol?false:this.advanceRow();
         }
      } else {
         this.rowIndex = android.support.v4.media.g_2.o(this.grid, row + this.offset, 0);
         if(this.rowIndex < 0 && (this.rowIndex = -this.rowIndex - 1) > this.lastRow) {
            return false;
         } else {
            return this.advanceRow();
         }
      }
   }

   @Override
   public final void refresh() {
      // An empty block (firstCol -1) is left as it is. A scanned single cell sets rowIndex to -1
      // for isHidden. A single row reuses or builds its iterator and resets it with flushState.
      // Several rows restart at firstRow over minColumn..maxColumn, which equal
      // startColumn..endColumn until scanRows narrows them.
      if(this.firstCol >= 0) {
         if(this.firstCol == this.lastCol) {
            if(this.atEnd && this.minColumn == this.maxColumn) {
               this.rowIndex = -1;
            } else {
               this.rowIndex = this.firstRow;
               if(this.cellIterator == null) {
                  this.cellIterator = new SeekableCursor(this.grid.getRow(this.firstRow), this.startColumn, this.endColumn);
               }

               this.cellIterator.flushState();
            }
         } else {
            BinaryValueBuffer row;
            this.rowIndex = this.firstRow;
            int length = (row = this.grid.getRow(this.rowIndex)).getLength();
            this.currentStart = length - this.offset;
            this.cellIterator = new SeekableCursor(row, this.minColumn, this.maxColumn);
         }
      }
   }
}
