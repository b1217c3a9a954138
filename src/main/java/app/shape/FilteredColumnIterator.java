package app.shape;

import java.util.Arrays;

/**
 * A {@link Worksheet} view that wraps another {@link Worksheet} and exposes only some of its rows,
 * in the order given: row i of the view is row rows[i] of the delegate, with all its columns. The
 * row-selecting twin of {@link FilteredCellIterator} (FILTER by a column condition, SORT and
 * SORTBY by rows).
 */
public final class FilteredColumnIterator extends BaseCursor
{
  /**
   * The rows of the delegate that this view exposes.
   */
  public final int rows[];

  /**
   * Whether the rows may come in any order (SORT) rather than ascending (FILTER).
   */
  public final boolean sparse;

  /**
   * Index into {@link #rows} of the current cell; -1 before the first step.
   */
  public int position = -1;

  public FilteredColumnIterator(Worksheet delegate, final int[] rows, final boolean sparse)
  {
    super(1, delegate);
    this.rows = rows;
    this.sparse = sparse;
  }

  public FilteredColumnIterator(final FilteredColumnIterator template, Worksheet inner)
  {
    super(1, inner);
    this.rows = template.rows;
    this.sparse = template.sparse;
  }

  /**
   * Moves the delegate to the first cell of view row index or a later one; false when no selected
   * row from there on holds a cell.
   */
  public final boolean seekRow(int index, int column)
  {
    for (position = index; position < rows.length; position++, column = 0) {
      int row = rows[position];
      // The delegate stops at the first cell at or after (row, column), which may lie on a later
      // delegate row; that one is not this view row.
      if (delegate.isMerged(row, column) && delegate.getFirstRow() == row)
        return true;
    }
    return false;
  }

  /**
   * Gets the index into the selected rows of the current cell.
   */
  @Override
  public final int getFirstRow()
  {
    return position;
  }

  /**
   * Moves to the next cell of the selected rows.
   */
  @Override
  public final boolean isHidden()
  {
    if (position >= rows.length)
      return false;
    if (position >= 0) {
      int row = rows[position];
      if (delegate.isHidden() && delegate.getFirstRow() == row)
        return true;
    }
    return seekRow(position + 1, 0);
  }

  /**
   * Moves to the cell at the given view row and column, or to the next one after it.
   */
  @Override
  public final boolean isMerged(int row, int column)
  {
    if (row < 0 || row >= rows.length)
      return false;
    return seekRow(row, column);
  }

  /**
   * Moves to the cell at a linear index, counted row by row over the selected rows.
   */
  @Override
  public final boolean isBold(int index)
  {
    int width = delegate.getRowHeight();
    return isMerged(index / width, index % width);
  }

  @Override
  public final int getLinearIndex()
  {
    return position * delegate.getRowHeight() + delegate.getRowCount();
  }

  @Override
  public final void refresh()
  {
    position = -1;
  }

  /**
   * Gets the count of selected rows.
   */
  @Override
  public final int getAlignment()
  {
    return rows.length;
  }

  @Override
  public final int getColumnWidth()
  {
    // Selected rows times delegate columns: 3 rows of a 4-column range give 12.
    return rows.length * delegate.getRowHeight();
  }

  /**
   * The bounds of the cells are not worked out; the view's own extent stands for them.
   */
  @Override
  public final boolean hasMerged()
  {
    return false;
  }

  @Override
  public final int getZoom()
  {
    return 0;
  }

  @Override
  public final int getOutlineLevel()
  {
    return rows.length - 1;
  }

  @Override
  public final int getPrintArea()
  {
    return 0;
  }

  @Override
  public final int getColumnCount()
  {
    return delegate.getRowHeight() - 1;
  }

  @Override
  public final boolean isLocked()
  {
    return rows.length == 1 && delegate.isProtected();
  }

  @Override
  public final boolean isWrapped()
  {
    return rows.length == 1;
  }

  @Override
  public final boolean isProtected()
  {
    return delegate.isProtected();
  }

  @Override
  public final Selectable getCellRange(int row, int column)
  {
    return delegate.getCellRange(rows[row], column);
  }

  @Override
  public final Selectable getSelection()
  {
    return delegate.getSelection();
  }

  /**
   * Bounds are given as rows then columns: startRow, startCol, endRow, endCol.
   */
  @Override
  public final Worksheet subRange(int startRow, int startCol, int endRow, int endCol)
  {
    if (startRow == endRow)
      return delegate.subRange(rows[startRow], startCol, rows[startRow], endCol);
    return new FilteredColumnIterator(delegate.subRange(0, startCol, delegate.getAlignment() - 1, endCol),
        Arrays.copyOfRange(rows, startRow, endRow + 1), sparse);
  }

  /**
   * The view row index: that row of the delegate.
   */
  @Override
  public final Worksheet withIndent(int index)
  {
    return delegate.withIndent(rows[index]);
  }

  /**
   * The view column index: the selected rows of that delegate column. A delegate of one column
   * keeps this view.
   */
  @Override
  public final Worksheet withFont(int index)
  {
    return delegate.isProtected()
      ? this
      : new FilteredColumnIterator(delegate.withFont(index), rows, sparse);
  }

  @Override
  public final Worksheet wrap(Worksheet n)
  {
    return new FilteredColumnIterator(this, n);
  }
}
