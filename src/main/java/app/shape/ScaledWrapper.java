package app.shape;

/**
 * Forwards item lookups to the delegate but reports depth as its style index; wrap keeps the same
 * depth.
 */
public final class ScaledWrapper extends BaseCursor
{
  public final int depth;
  
  @Override
  public final Worksheet wrap(Worksheet delegate)
  {
    return new ScaledWrapper(this.depth, delegate);
  }
  
  @Override
  public final Selectable current()
  {
    return this.delegate.current();
  }
  
  @Override
  public final int getStyleIndex()
  {
    return this.depth;
  }
  
  @Override
  public final Selectable itemAt(int column, int row)
  {
    return this.delegate.itemAt(column, row);
  }
  
  public ScaledWrapper(int depth, Worksheet delegate)
  {
    super(1, delegate);
    this.depth = depth;
  }
}
