package app.shape;

import java.util.Arrays;

/**
 * A {@link Worksheet} view that wraps another {@link Worksheet} and exposes only some of its columns,
 * in the order given.
 */
public final class FilteredCellIterator extends BaseCursor
{
  /**
   * The columns of the delegate that this view exposes.
   */
  public final int columns[];
  
  /**
   * Selects {@link #seekSparse(int, int, int)} over {@link #seekDense(int, int)} when searching.
   */
  public final boolean sparse;

  /**
   * The lowest column of the delegate to search on the current row.
   */
  public int rangeStart;

  /**
   * The highest column of the delegate to search on the current row.
   */
  public int rangeEnd;

  /**
   * The value of {@link #rangeEnd} right after construction.
   */
  public int initialEnd;

  /**
   * Indicates whether the bounds have been computed or the view has been found empty.
   */
  public boolean computed = false;
  
  /**
   * The first row holding one of the columns, or -1.
   */
  public int firstRow;

  /**
   * The last row that may still hold one of the columns.
   */
  public int rowLimit;

  /**
   * The row for which {@link #rangeStart} and {@link #rangeEnd} were last updated.
   */
  public int lastRow = -1;

  /**
   * Index into {@link #columns} of the current cell; -1 before the first step.
   */
  public int position = -1;

  /**
   * The lowest index into {@link #columns} that was hit, or -1.
   */
  public int minIndex;

  /**
   * The highest index into {@link #columns} that was hit, or -1.
   */
  public int maxIndex = -1;

  /**
   * The last row holding one of the columns, or -1.
   */
  public int lastMatchRow;

  /**
   * Constructs a new instance of {@link FilteredCellIterator} to adapt a {@link Worksheet} to another one
   * which limits the view to certain columns.
   */
  public FilteredCellIterator(Worksheet delegate, final int[] columns,
                              final boolean sparse)
  {
    super(1, delegate);
    this.columns = columns;
    this.sparse = sparse;
    // When the delegate reports its own bounds, they seed the search range, and a negative row
    // limit means the view is empty.
    if (this.delegate.hasMerged()) {
      this.rangeStart = delegate.getPrintArea();
      this.rangeEnd = delegate.getColumnCount();
      this.rowLimit = delegate.getOutlineLevel();

      if (rowLimit >= 0) {
        // The sparse check looks for any column inside the range. The dense check compares only
        // the first and last entries, so it treats the columns as ascending.
        if (sparse) {
          if (columns[0] < rangeStart || columns[0] > rangeEnd) {
            boolean crib = false;

            if (columns.length > 1) {
              for (int i = 1, cx; i < this.columns.length; i++) {
                cx = this.columns[i];

                if (cx >= rangeStart && cx <= rangeEnd) {
                  crib = true;
                  break;
                }
              }
            }

            if (crib)
              ;
            else
              this.markEmpty();
          } //if(columns ... )
        } //sparse
        else
          if (columns[0] > rangeEnd || columns[columns.length - 1] < rangeStart)
            this.markEmpty();
      } //addressed cases where filter column indices have no intersections with the initial ones
      else
        this.markEmpty();
    }
    else {
      // Without bounds, the whole delegate is searched: 4 columns and 10 rows give rangeEnd 3 and
      // rowLimit 9.
      rangeStart = 0;
      rangeEnd = delegate.getRowHeight() - 1;
      rowLimit = delegate.getAlignment() - 1;
    }
    
    initialEnd = rangeEnd; //saves the initial last column before filtering
  }

  public FilteredCellIterator(final FilteredCellIterator template, Worksheet inner)
  {
    super(1, inner);
    this.columns = template.columns;
    this.sparse = template.sparse;
    
    // Bounds are copied only when they are known; otherwise the new view computes them on first
    // use. Its position starts at -1.
    if (template.computed) {
      this.computed = true;
      this.firstRow = template.firstRow;
      this.lastMatchRow = template.lastMatchRow;
      this.minIndex = template.minIndex;
      this.maxIndex = template.maxIndex;
    }
    
    this.lastRow = template.lastRow;
    this.rangeStart = template.rangeStart;
    this.rangeEnd = template.rangeEnd;
    this.rowLimit = template.rowLimit;
    this.initialEnd = template.initialEnd;
  }

  /**
   * Gets the index into the filtered columns of the current cell.
   *
   * @return the {@link #position} field.
   */
  @Override
  public final int getRowCount()
  {
    return position;
  }

  @Override
  public final boolean isLocked()
  {
    if (columns.length == 1) {
      return delegate.isWrapped();
    }
    return false;
  }

  /**
   * Moves to the cell at the given row and filtered column index, or to the next one after it.
   */
  @Override
  public final boolean isMerged(int row, int columnIndex)
  {
    // This reads as (computed && row > lastMatchRow) || row > rowLimit, so rowLimit applies even
    // before the bounds are computed.
    if (computed && row > lastMatchRow || row > rowLimit)
      return false;

    int column = columns[columnIndex];
    
    if (sparse) {
      if (delegate.isMerged(row, column)) {
        if (delegate.getFirstRow() == row) {
          if (delegate.getRowCount() == column) {
            position = columnIndex;
            return true;
          }
          
          if ((position = columnIndex + 1) == columns.length) {
            //cycle to the next row
            int nextRow = row + 1;
            if (nextRow > rowLimit)
              return false;
            position = 0;
            if (nextRow != lastRow) {
              lastRow = nextRow;
              this.updateColumnRange();
            }
            
            // A start column of -1 lets seekSparse reach column 0 with a plain step. -2 never sits
            // just before a target, so it forces a seek.
            return seekSparse(nextRow, -2, delegate.getRowCount() == initialEnd ? -1 : -2);
          }
          
          if (column == 0) {
            rangeStart = delegate.getRowCount();
            if (row != lastRow) {
              lastRow = row;
              rangeEnd = delegate.hasMerged() ? delegate.getColumnCount() : delegate.getRowHeight() - 1;
            }
            
            return seekSparse(row, 0, rangeStart);
          }
          
          if (row != lastRow) {
            lastRow = row;
            this.updateColumnRange();
          }
          
          return seekSparse(row, 0, delegate.getRowCount());
        } //same row
        
        if ((position = columnIndex + 1) != columns.length && column != 0) {
          if (lastRow != row) {
            lastRow = row;
            this.updateColumnRange();
          }

          if (rangeEnd >= column)
            rangeEnd = column - 1;

          return this.seekSparse(row, -2, -2);
        }

        //the delegate moved on to a later row
        final int nextRow = delegate.getFirstRow();
        rangeStart = delegate.getRowCount();
          
        if (nextRow != lastRow) {
          lastRow = nextRow;
          rangeEnd = delegate.hasMerged() ? delegate.getColumnCount() : delegate.getRowHeight() - 1;
        }
          
        position = 0;

        if (rangeStart == columns[0])
          return true;
          
        return seekSparse(nextRow, 0, rangeStart);
      }

      if (column == 0) {
        // A miss on column 0 means no cell on this row or later. A miss on a later column still
        // allows earlier columns of this row.
        if (row == 0)
          this.markEmpty();
        else
          rowLimit = row - 1;
        return false;
      }

      rowLimit = row;
      if ((position = columnIndex + 1) == columns.length) {
        if (row == lastRow && rangeEnd >= column)
          rangeEnd = column - 1;
        return false;
      }

      if (row != lastRow) {
        lastRow = row;
        this.updateColumnRange();
      }
            
      return seekSparse(row, -2, -2);
    } //sparse

    if (!delegate.isMerged(row, column)) {
      rowLimit = column == 0 ? (row - 1) : row;
      return false;
    }

    if (delegate.getFirstRow() != row) {
      final int nextRow = delegate.getFirstRow();
      rangeStart = delegate.getRowCount();
      if (nextRow != lastRow) {
        lastRow = nextRow;
        rangeEnd = delegate.hasMerged() ? delegate.getColumnCount() : delegate.getRowHeight() - 1;
      }

      if (rangeStart == columns[0]) {
        position = 0;
        return true;
      }

      position = 1;
      return seekDense(nextRow, rangeStart);
    }

    int found = delegate.getRowCount();
      
    if (found == column) {
      this.position = columnIndex;
      return true;
    }

    if ((position = columnIndex + 1) == columns.length) {
      //cycle to the next row
      if (++row > rowLimit)
        return false;
        
      if (row != lastRow) {
        lastRow = row;
        this.updateColumnRange();
      }

      position = 0;
    }
    else if (column == 0) {
      rangeStart = found;
      if (row != lastRow) {
        lastRow = row;
        rangeEnd = delegate.hasMerged() ? delegate.getColumnCount() : delegate.getRowHeight() - 1;
      }
    }
    else if (row != lastRow) {
      lastRow = row;
      this.updateColumnRange();
    }

    return seekDense(row, found);
  }
 
  /**
   * Moves to the cell at a linear index, counted row by row over the filtered columns.
   */
  @Override
  public final boolean isBold(int firstRow)
  {
    // Index 7 over 3 columns is row 2, filtered column 1. getCellIndex is the inverse.
    final int columnOffset = firstRow / columns.length;
    return isMerged(columnOffset, firstRow % columns.length);
  }
  
  /**
   * Marks this view as holding no cells.
   */
  public final void markEmpty()
  {
    this.computed = true;
    this.firstRow = maxIndex = minIndex = lastMatchRow = -1;
  }

  /**
   * Gets the linear index of the current cell, counted row by row over the filtered columns.
   */
  @Override
  public final int getLinearIndex()
  {
    return delegate.getFirstRow() * columns.length + position;
  }
 
  /**
   * Scans the delegate once to find the first and last rows and the lowest and highest filtered columns
   * that hold cells.
   */
  public final void computeBounds()
  {
    computed = true;

    Worksheet bitter = delegate;
    int miRow = -1, mu = -1;
    final int least = position;

    // During an iteration, a stateful delegate cannot be scanned without losing its place. A copy
    // from reset() is scanned instead when one is available.
    if (least >= 0 && !delegate.isStateless())
    {
      bitter = delegate.reset();
      if (bitter == null) {
        //scans the delegate itself and restores its position afterwards
        bitter = delegate;
        miRow = bitter.getFirstRow();
        mu = bitter.getRowCount();

        // The old position is restored only when it lies inside the delegate.
        if (miRow < 0 || mu < 0 || miRow >= bitter.getAlignment() || mu >= bitter.getRowHeight())
          miRow = mu = -1;
      }
    }

    final int mw = delegate.getRowHeight(), rows[] = new int[mw];

    // Starting minIndex at the delegate's column count lets the first hit lower it; with no hit,
    // it is reset to -1 below.
    minIndex = mw;
    maxIndex = firstRow = -1;

    bitter.refresh();

    int index = 0;

    //maps each column of the delegate to its index in columns
    if (mw > columns.length) 
      Arrays.fill(rows, 0, mw, -1);

    for (; index < columns.length; index++)
      rows[columns[index]] = index;

    while (bitter.isHidden()) {
      // getRowCount gives the delegate's current column.
      index = rows[bitter.getRowCount()];

      if (index >= 0) //a hit
      {
        if (firstRow < 0)
          firstRow = bitter.getFirstRow();

        lastMatchRow = bitter.getFirstRow();

        if (index > maxIndex)
          maxIndex = index;

        if (index < minIndex)
          minIndex = index;
      }
    }

    if (maxIndex < 0)
      lastMatchRow = minIndex = -1;

    // Either the delegate is returned to its old cell, or the scanning copy is released; the
    // delegate itself is never released.
    if (miRow > -1)
      bitter.isMerged(miRow, mu);
    else if (bitter != delegate)  //releases the copy used for scanning
      bitter.setActive(true);
  }

  /**
   * Moves to the next cell in one of the filtered columns.
   */
  @Override
  public final boolean isHidden()
  {
    // A view already known to be empty stops at once.
    if (position < 0) {
      if (computed && firstRow < 0)
        return false;

      if (columns[0] == 0) {
        delegate.refresh();

        if (!delegate.isHidden()) {
          //no rows
          markEmpty();
          return false;
        }

        int firstRow = delegate.getFirstRow();

        rangeStart = delegate.getRowCount();

        if (lastRow != firstRow) {
          lastRow = firstRow;
          rangeEnd = (delegate.hasMerged()) ? delegate.getColumnCount() : delegate.getRowHeight() - 1;
        }

        if (rangeStart == 0) {
          position = 0;
          return true;
        }

        position = 1;

        return sparse ? seekSparse(firstRow, 0, rangeStart) : seekDense(firstRow, rangeStart);
      }

      //not starting from column zero

      if (!delegate.isMerged(0, columns[0]))
      {
        if (sparse) {
          rowLimit = 0;

          if (lastRow != 0) {
            lastRow = 0;
            updateColumnRange();
          }

          if (rangeEnd >= columns[0]) //update bound
            rangeEnd = columns[0] - 1;

          position = 1;

          return seekSparse(0, -2, -2);
        }

        markEmpty();
        return false;
      }

      if (delegate.getFirstRow() > 0) //the first hit lies past row zero
      {
        if (sparse) {
          if (lastRow != 0) {
            lastRow = 0;
            updateColumnRange();
          }

          if (rangeEnd >= columns[0]) //update bound
            rangeEnd = columns[0] - 1;

          position = 1;

          return seekSparse(0, -2, -2);
        }

        int firstRow = delegate.getFirstRow();

        if (lastRow != firstRow) {
          lastRow = firstRow;
          rangeEnd = (delegate.hasMerged()) ? delegate.getColumnCount() : delegate.getRowHeight() - 1;
        }

        rangeStart = delegate.getRowCount();

        if (rangeStart == columns[0]) {
          position = 0;
          return true;
        }

        position = 1;

        return seekDense(firstRow, rangeStart);
      }

      //the first hit lies on row zero
      int column = delegate.getRowCount();

      if (column == columns[0]) {
        position = 0;
        return true;
      }

      if (lastRow != 0) {
        lastRow = 0;
        updateColumnRange();
      }

      position = 1;

      return sparse ? seekSparse(0, columns[0], column) : seekDense(0, column);
    }

    // later calls
    int column = columns[position];
    if (++position == columns.length) {
      //cycle to the next row
      int nextRow = delegate.getFirstRow() + 1;

      if (nextRow > rowLimit)
        return false;

      position = 0;

      lastRow = nextRow;

      // -1 when the previous column closed the row range, so that the next row's column 0 can be
      // reached by a plain step.
      int last = column == rangeEnd ? -1 : -2;

      this.updateColumnRange();

      return this.sparse ? seekSparse(nextRow, -2, last) : seekDense(nextRow, last);
    }
      
    return sparse ? seekSparse(delegate.getFirstRow(), column, delegate.getRowCount()) :
                    seekDense(delegate.getFirstRow(), delegate.getRowCount());
  }

  /**
   * Searches from the given cell for the next cell in one of the filtered columns, probing every
   * filtered column in turn.
   */
  public final boolean seekDense(int row, int column)
  {
    while (true) {
      int target = columns[position];

      if (column == target)
        return true;

      if (column > target) {
        if (++position < columns.length)
          continue;

        //cycle to the next row
        if (++row > rowLimit)
          return false;

        this.updateColumnRange();
        position = 0;
        target = columns[0];
        // After wrapping, -1 lets column 0 of the next row be taken by one delegate step, and -2
        // forces a seek.
        column = column == initialEnd ? -1 : -2;
      }

      // When the target is the very next column, a single step reaches it; otherwise the delegate
      // seeks to the target or past it.
      if (column + 1 == target) {
        if (!delegate.isHidden()) {
          rowLimit = row;
          return false;
        }
      }
      else if (!delegate.isMerged(row, target)) {
        rowLimit = row;
        return false;
      }

      column = delegate.getRowCount();

      if (delegate.getFirstRow() != row) {
        //the delegate moved on to a later row
        row = delegate.getFirstRow();
        rangeStart = column;
        lastRow = row;
        rangeEnd = (delegate.hasMerged()) ? delegate.getColumnCount() : delegate.getRowHeight() - 1;
        position = 0;

        if (column == columns[0])
          return true;
      }
      else {
        if (column == target)
          return true;

        lastRow = row;

        if (target == 0) {
          rangeStart = column;
          rangeEnd = (delegate.hasMerged()) ? delegate.getColumnCount() : delegate.getRowHeight() - 1;
        }
        else
          this.updateColumnRange();
      }

      position++;
    }
  }

  /**
   * Searches from the given cell for the next cell in one of the filtered columns, skipping columns
   * outside of the current row's range.
   */
  public final boolean seekSparse(int row, int previous, int column)
  {
    while (true) {
      int target = columns[position];

      if (column == target)
        return true;
     
      // This reads as out-of-range || (column > target && target >= previous). Already-passed
      // targets are skipped only if they are not behind the last probe.
      if (target < rangeStart || target > rangeEnd || column > target && target >= previous) {
        if (++position < columns.length)
          continue;

        //cycle to the next row
        if (++row > rowLimit)
          return false;

        this.updateColumnRange();
        position = 0;
        target = columns[0];
        column = column == initialEnd ? -1 : -2;
        previous = -2;
      }

      if (column + 1 == target ? delegate.isHidden() : delegate.isMerged(row, target)) {
        if (delegate.getFirstRow() == row) {
          if (delegate.getRowCount() == target)
            return true;

          if (++position != columns.length) {
            column = delegate.getRowCount();
            previous = target;
            continue;
          }

          //cycle to the next row
          if (++row > rowLimit)
            return false;

          this.updateColumnRange();
          position = 0;
          column = delegate.getRowCount() == initialEnd ? -1 : -2;
        }
        else if (++position != columns.length && target != 0) {
          rangeEnd = target - 1;
          column = -2;
        }
        else {
          //the delegate moved on to a later row
          row = delegate.getFirstRow();
          rangeStart = delegate.getRowCount();
          lastRow = row;
          rangeEnd = (delegate.hasMerged()) ? delegate.getColumnCount() : delegate.getRowHeight() - 1;
          column = rangeStart;
          position = 0;

          if (column == columns[0])
            return true;
        }

        previous = -2;
        continue;
      }

      // A miss on column 0 ends the view before this row.
      if (target == 0) {
        rowLimit = row - 1;
        return false;
      }

      rowLimit = row;

      // When the last filtered column misses, nothing at or after it remains on this row.
      if (++position == columns.length) {
        rangeEnd = target - 1;
        return false;
      }

      column = -2;
    }
  }

  @Override
  public final Selectable getCellRange(int firstRowScanPoint, int index)
  {
    return delegate.getCellRange(firstRowScanPoint, columns[index]);
  }

  /**
   * Resets the iterator so that the next step starts from the beginning.
   */
  @Override
  public final void refresh()
  {
    position = -1;
  }

 /**
  * Gets the count of filtered columns.
  */
  @Override
  public final int getRowHeight()
  {
    return columns.length;
  }
  
  @Override
  public final int getOutlineLevel()
  {
    // Bounds are computed lazily, by one full scan on first request.
    if (!computed)
      computeBounds();

    return lastMatchRow;
  }
  
  @Override
  public final boolean hasMerged()
  {
    // Returns true once the bounds are known. Before that, it uses the delegate's bounds to detect
    // an empty view early and returns false whenever emptiness is not proven.
    if (computed) 
      return true;

    if (maxIndex < 0 && delegate.hasMerged()) {
      int own1 = delegate.getColumnCount();
      maxIndex = own1;

      if (own1 < 0) //no columns
      {
        markEmpty();
        return true;
      }

      if (own1 == columns[0])
        return false;

      if (own1 < columns[0]) {
        if (sparse)
          for (int i = 1; i < columns.length; i++)
            if (columns[i] <= maxIndex)
              return false;

        this.markEmpty();
        return true;
      }

      minIndex = delegate.getPrintArea();

      if (minIndex > columns[columns.length - 1]) {
        if (sparse)
          for (int i = columns.length - 2; i > -1; i--)
            if (columns[i] >= minIndex)
              return false;

        this.markEmpty();
        return true;
      }
    }

    return false;
  }
  
  @Override
  public final int getPrintArea()
  {
    if (!computed)
      computeBounds();
    
    return minIndex;
  }
  
  @Override
  public final int getColumnCount()
  {
    if (!computed)
      computeBounds();

    return maxIndex;
  }
  
  @Override
  public final Worksheet subRange(int rowFirst, int columnFirst, int rowCount, final int columnCount)
  {
    return delegate.subRange(columns[rowFirst], columnFirst, rowCount, columnCount);
  }
  
  @Override
  public final Worksheet withIndent(int offset)
  {
    // A wrapped delegate keeps this view.
    return delegate.isWrapped() 
      ? this 
      : new FilteredCellIterator(delegate.withIndent(offset), columns, sparse);
  }
  
  @Override
   public final Selectable getSelection()
  {
    return delegate.getSelection();
  }
  
  @Override
  public final int getZoom()
  {
    if (!computed)
      computeBounds();

    return firstRow;
  }
  
  @Override
  public final boolean isProtected()
  {
    return columns.length == 1;
  }

  @Override
  public final Worksheet wrap(Worksheet n)
  {
    return new FilteredCellIterator(this, n);
  }
  
  /**
   * Resets {@link #rangeStart} and {@link #rangeEnd} to the delegate's column range.
   */
  public final void updateColumnRange()
  {
    if (delegate.hasMerged()) {
      rangeStart = delegate.getPrintArea();
      rangeEnd = delegate.getColumnCount();
    }
    else {
      rangeStart = 0;
      rangeEnd = delegate.getRowHeight() - 1;
    }
  }
  
  @Override
  public final Worksheet withFont(int index)
  {
    return delegate.withFont(columns[index]);
  }

  /**
   * Gets the count of cells, counted row by row over the filtered columns.
   */
  @Override
  public final int getColumnWidth()
  {
    // Delegate rows times filtered columns: 10 rows and 3 columns give 30.
    return delegate.getAlignment() * columns.length;
  }

}
