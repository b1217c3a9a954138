/*
 * Holds two untyped values and reads either one as an int when it holds an Integer.
 */
package app.shape;

/**
 * Pair of objects
 */

public final class ObjectPair
{
  public Object first;
  public Object second;

  public ObjectPair()
  {
  }

  public ObjectPair(Object first, Object second)
  {
    this.first = first;
    this.second = second;
  }

  /**
   * A null or non-Integer value gives 0, so a stored 0 cannot be told apart from a missing value.
   */
  public int getFirstInt()
  {
    if ((this.first instanceof Integer))
      return ((Integer)this.first).intValue();
    return 0;
  }

  public int getSecondInt()
  {
    if ((this.second instanceof Integer))
      return ((Integer)this.second).intValue();
    return 0;
  }
}
