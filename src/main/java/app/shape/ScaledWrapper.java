/*
 * Wraps another Worksheet and passes selection and cell-range lookups through to it, but reports
 * its own depth as the style index; wrap puts a new wrapper with the same depth around another
 * delegate.
 */
package app.shape;

public final class ScaledWrapper extends BaseCursor
{
  public final int depth;
  
  @Override
  public final Worksheet wrap(Worksheet delegate)
  {
    return new ScaledWrapper(this.depth, delegate);
  }
  
  @Override
  public final Selectable getSelection()
  {
    return this.delegate.getSelection();
  }
  
  @Override
  public final int getStyleIndex()
  {
    return this.depth;
  }
  
  @Override
  public final Selectable getCellRange(int column, int row)
  {
    return this.delegate.getCellRange(column, row);
  }
  
  public ScaledWrapper(int depth, Worksheet delegate)
  {
    super(1, delegate);
    this.depth = depth;
  }
}
