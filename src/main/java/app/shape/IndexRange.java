/*
 * Mutable pair of int bounds, minIndex and maxIndex, with no checks.
 */
package app.shape;

public final class IndexRange
{
   public int minIndex;
   public int maxIndex;
}
