package app.shape;

/**
 * Mutable pair of int offsets, start and end, with no check between them.
 */
public final class IndexPair2
{
  public int start;
  public int end;
}
