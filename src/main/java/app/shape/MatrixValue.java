/*
 * Presents a Worksheet as a two-dimensional cell array, where getAlignment gives the row count and
 * getRowHeight the column count. Most methods delegate straight to the wrapped worksheet.
 * subRange, toRow and toColumn build narrower MatrixValue views or single-cell ConstantValueNode
 * results, and evaluateWith streams the scanned cells to an EventSink row by row. Two instances
 * count as equal only when they wrap the same worksheet object.
 */
package app.shape;

public final class MatrixValue extends CellArray {
  @Override
  public final boolean isEqualTo(Selectable currentMatrix) {
    // This is an identity comparison, so a different Worksheet with identical contents is not
    // equal.
    return (this.matrix == currentMatrix.getObject());
  }

  @Override
  public final boolean isNumeric(Traversal traversal) {
    return this.matrix.isProtected();
  }

  @Override
  public final long getPackedSize(Traversal traversal) {
    return BaseValue.packPair(this.matrix.getAlignment(), this.matrix.getRowHeight());
  }

  @Override
  public final boolean isScalar(Traversal traversal) {
    return this.matrix.isLocked();
  }

  @Override
  public final boolean isEmptySafe(Traversal traversal) {
    return this.matrix.isWrapped();
  }

  @Override
  public final Object valueAt(int rowIndex, int columnIndex, Traversal traversal) {
    return this.matrix.getCellRange(rowIndex, columnIndex).evaluate(traversal);
  }

  @Override
  public final Worksheet getSpan(Traversal traversal, boolean allowScalar) {
    return this.matrix.withFormat(traversal);
  }

  // Emits the rows of the matrix, filling gaps between the scanned cells.
  @Override
  public final Object evaluateWith(EventSink sink) {
    sink.emitInt(this.matrix.getAlignment());

    int arrayWidth = this.matrix.getRowHeight();

    this.matrix.refresh();

    int indexY = 0;
    int indexX = 0;

    // refresh restarts the scan. Each pass reads the current cell's row from getFirstRow and its
    // column from getRowCount, while indexY and indexX track the next position still to be
    // written.
    while (this.matrix.isHidden()) {
      int cellRow = this.matrix.getFirstRow();
      int cellColumn = this.matrix.getRowCount();

      // Example with width 4: after emitting row 0, column 1, the position is (0, 2). A cell at
      // row 2, column 1 then emits emitOffset(2, 4) to close row 0, emitTripleWide(1, 2, 4) for
      // the skipped row 1, emitIntPair(2, 4) to open row 2, and emitOffset(0, 1) for its leading
      // gap.
      if (indexY < cellRow) {
        if (indexX > 0) {
          sink.emitOffset(indexX, arrayWidth);
          if (++indexY < cellRow) {
            sink.emitTripleWide(indexY, cellRow, arrayWidth);
            indexY = cellRow;
          }
        } else {
          sink.emitTripleWide(indexY, cellRow, arrayWidth);
          indexY = cellRow;
        }
        sink.emitIntPair(cellRow, arrayWidth);
        if (cellColumn > 0) sink.emitOffset(0, cellColumn);
        indexX = cellColumn;
      } else if (indexX >= cellColumn) {
        // A cell at column 0 of the current row opens that row with emitIntPair before its value
        // is emitted.
        if (indexX == 0) sink.emitIntPair(cellRow, arrayWidth);
      } else {
        sink.emitOffset(indexX, cellColumn);
        indexX = cellColumn;
      }

      sink.emitValue(indexX, this.matrix.getSelection());

      // Reaching the last column wraps the position to the start of the next row, so the following
      // cell opens a fresh row.
      if (++indexX == arrayWidth) {
        indexY++;
        indexX = 0;
      }
    }

    // After the last scanned cell, the rest of the current row and any untouched rows up to the
    // row count are emitted as gaps.
    if (indexY < this.matrix.getAlignment()) {
      if (indexX > 0) {
        sink.emitOffset(indexX, arrayWidth);
        indexY++;
        if (indexY < this.matrix.getAlignment()) {
          sink.emitTripleWide(indexY, this.matrix.getAlignment(), arrayWidth);
        }
      } else {
        sink.emitTripleWide(indexY, this.matrix.getAlignment(), arrayWidth);
      }
    }

    return sink.result();
  }

  @Override
  public final CellArray subRange(int firstRow, int rows, int firstColumn, int columns) {
    // A window that covers the whole matrix returns this instance itself.
    if (firstRow == 0 && firstColumn == 0 && columns == this.matrix.getRowHeight() && rows == this.matrix.getAlignment()) {
      return this;
    }

    // When the window misses the extent given by getZoom, getColumnWidth, getOutlineLevel and
    // getColumnCount, the result is a rows-by-columns constant of getActiveCell().
    if (firstRow + rows > this.matrix.getZoom() && firstRow <= this.matrix.getColumnWidth() && firstColumn + columns > this.matrix.getOutlineLevel() && firstColumn <= this.matrix.getColumnCount()) {
      // Inside the extent, a 1x1 window becomes a constant of that cell, a single row becomes a
      // shiftRange view, a single column becomes an offsetRange view with the column passed first,
      // and anything larger becomes a mergeRange view.
      if (rows == 1) {
        if (columns == 1) {
          return new ConstantValueNode(1, 1, this.matrix.getCellRange(firstRow, firstColumn));
        }
        return new MatrixValue(this.matrix.shiftRange(firstRow, firstColumn, columns));
      }

      if (columns == 1) {
        return new MatrixValue(this.matrix.offsetRange(firstColumn, firstRow, rows));
      }

      return new MatrixValue(this.matrix.mergeRange(firstRow, firstColumn, rows, columns));
    }

    return new ConstantValueNode(rows, columns, this.matrix.getActiveCell());
  }


  // Negative indices count from the end; the array's dimensions are written back into position.
  @Override
  public final Selectable toArray(int[] position, Traversal traversal, boolean enableCache) {
    int x = position[0];
    int y = position[1];

    position[0] = this.matrix.getAlignment();
    position[1] = this.matrix.getRowHeight();

    // Example: for a 3x4 matrix and position {-1, 0}, position becomes {3, 4} and the cell at row
    // 2, column 0 is returned.
    if (x < 0) x += position[0];
    if (y < 0) y += position[1];

    return this.matrix.getCellRange(x, y);
  }

  @Override
  public final Selectable resolve(Traversal traversal) {
    // Resolving the whole matrix resolves only its top-left cell.
    return this.matrix.getCellRange(0, 0).resolve(traversal);
  }

  @Override
  public final int getOffset(int searchMode, Traversal traversal) {
    // Returns 0 for search mode 96 or for a locked matrix, and 2 otherwise.
    if (searchMode == 96 || this.matrix.isLocked()) {
      return 0;
    }
    return 2;
  }

  @Override
  public final void appendCells(int rows, int columns, StringBuilder builder, FormulaTextBuilder inMemory) {
    this.matrix.getCellRange(rows, columns).appendTo(builder, inMemory);
  }

  // Gets an element at a given row and column from a 2d array.
  @Override
  public final Selectable getCell(int whichRow, int whichCol) {
    return this.matrix.getCellRange(whichRow, whichCol);
  }

  // Returns the number of rows in this array.
  @Override
  public final int rowCount() {
    return this.matrix.getAlignment();
  }

  // Returns the number of columns in this array.
  @Override
  public final int columnCount() {
    return this.matrix.getRowHeight();
  }

  @Override
  public final Selectable getAll() {
    return this.matrix.getActiveCell();
  }

  @Override
  public final Object getObject() {
    return this.matrix;
  }

  @Override
  public final Selectable sameValueOrNull(Selectable currElement) {
    if (isEqualTo(currElement)) {
      return this;
    }
    return null;
  }


  @Override
  public final Selectable toColumn(Traversal traversal, int[] position) {
    // A single-column matrix is returned whole, with position[0] set to 1 and the requested index
    // ignored.
    if (this.matrix.getRowHeight() == 1) {
      position[0] = 1;
      return this;
    }

    int dim;

    dim = position[0];
    position[0] = this.matrix.getRowHeight();

    // Example: with 5 columns, an index of -2 selects column 3. position[0] reports the column
    // count back to the caller.
    if (dim < 0) dim += position[0];

    // A wrapped matrix yields a 1x1 constant of getCell(dim); otherwise a MatrixValue over
    // withFont(dim) is returned.
    if (this.matrix.isWrapped()) {
      return new ConstantValueNode(1, 1, this.matrix.getCell(dim));
    }

    return new MatrixValue(this.matrix.withFont(dim));
  }

  @Override
  public final Selectable toRow(Traversal traversal, int[] tup) {
    if (this.matrix.getAlignment() == 1) {
      tup[0] = 1;
      return this;
    }

    int recordIndex;

    recordIndex = tup[0];
    tup[0] = this.matrix.getAlignment();

    // Mirrors toColumn using the row count: with 4 rows, an index of -1 selects row 3, and a
    // protected matrix yields a 1x1 constant of getCell.
    if (recordIndex < 0) recordIndex += tup[0];

    if (this.matrix.isProtected()) {
      return new ConstantValueNode(1, 1, this.matrix.getCell(recordIndex));
    }

    return new MatrixValue(this.matrix.withIndent(recordIndex));
  }


  public MatrixValue(Worksheet worksheetArg) {
    this.matrix = worksheetArg;
  }

  public final Worksheet matrix;
}
