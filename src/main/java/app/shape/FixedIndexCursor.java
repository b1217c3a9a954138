/*
 * Presents one fixed row, index, of the delegate worksheet that the base class wraps, as a view of
 * its own. Cell lookups swap any row argument for index, and iteration through isHidden ends once
 * the delegate's current row moves off index. The first isHidden call after construction or
 * refresh seeks the delegate to (index, 0); later calls advance it, so refresh is needed to
 * restart. Slicing calls return SingleNodeSpan views over one cell, or a new FixedIndexCursor over
 * a shifted delegate.
 */
package app.shape;

public final class FixedIndexCursor extends BaseCursor {
  public final int index;
  public boolean started = false;

  public FixedIndexCursor(int index, Worksheet parent) {
    super(1, parent);
    this.index = index;
  }

  @Override
  public final boolean isHidden() {
    // Both branches also require the delegate's getFirstRow() to equal index, so once the delegate
    // steps into the next row this returns false and iteration over the fixed row ends.
    if (this.started) {
      return this.delegate.isHidden() && this.delegate.getFirstRow() == this.index;
    } else {
      this.started = true;
      return this.delegate.isMerged(this.index, 0) && this.delegate.getFirstRow() == this.index;
    }
  }

  @Override
  public final int getFirstRow() {
    return 0;
  }

  @Override
  public final int getLinearIndex() {
    return this.delegate.getRowCount();
  }

  @Override
  public final int getFirstColumn() {
    return this.delegate.getColumnCount();
  }

  @Override
  public final Worksheet wrap(Worksheet worksheet) {
    return new FixedIndexCursor(this.index, worksheet);
  }

  @Override
  public final Worksheet subRange(int rowIndex, int offset, int size, int index) {
    Selectable value = this.delegate.getCellRange(this.index, rowIndex);
    int styleIndex = this.delegate.getStyleIndex();

    return new SingleNodeSpan(styleIndex, value);
  }

  @Override
  public final Worksheet mergeRange(int rowIndex, int offset, int size, int rowOffset) {
    // A slice that starts at 0 and covers the delegate's full row height is already this whole
    // view, so this is returned unchanged; any other slice pins the same index on a shifted
    // delegate.
    return offset == 0 && size == this.delegate.getRowHeight() ? this :
        new FixedIndexCursor(this.index, this.delegate.shiftRange(rowIndex, offset, size));
  }

  @Override
  public final Selectable getSelection() {
    return this.delegate.getSelection();
  }

  @Override
  public final Worksheet withIndent(int indentLevel) {
    return this;
  }

  @Override
  public final Worksheet withFont(int font) {
    Selectable value = this.delegate.getCellRange(this.index, font);
    int styleIndex = this.delegate.getStyleIndex();

    return new SingleNodeSpan(styleIndex, value);
  }

  @Override
  public final Selectable getCellRange(int row, int column) {
    return this.delegate.getCellRange(this.index, column);
  }

  @Override
  public final int getColumnWidth() {
    return this.delegate.getRowHeight();
  }

  @Override
  public final boolean isMerged(int u, int v) {
    return this.isBold(v);
  }

  @Override
  public final int getOutlineLevel() {
    return 0;
  }

  @Override
  public final boolean isBold(int column) {
    // Seeks the delegate to (index, column); isMerged routes through here and ignores its first
    // argument.
    return this.delegate.isMerged(this.index, column) && this.delegate.getFirstRow() == this.index;
  }

  @Override
  public final int getFillIndex() {
    return this.delegate.getPrintArea();
  }

  @Override
  public final int getZoom() {
    return 0;
  }

  @Override
  public final void refresh() {
    // Clearing started makes the next isHidden seek back to column 0 instead of advancing from the
    // current position.
    this.started = false;
    this.delegate.refresh();
  }

  @Override
  public final int getAlignment() {
    return 1;
  }
}
