/*
 * An int stack backed by an array plus a count, where only the first size slots are live. Push,
 * pop and ensureCapacity reallocate the array as it grows or empties.
 */
package app.shape;

public final class IntStack
{
  public int[] data;
  public int size;

  public IntStack()
  {
    data = new int[8];
  }

  public IntStack(int initialSize) 
  {
    data = new int[initialSize <= 0 ? 2 : initialSize];
  }

  /**
   * Adopts the given array as the backing store; size must not exceed data.length.
   */
  public IntStack(int size, int[] data)
  {
    this.size = size;
    this.data = data;
  }

  public final void push(int aInt)
  {
    if (size >= data.length) {
      int l = data.length;
      // Doubles the capacity, e.g. a full array of 8 grows to 16. Reaching here with size 0 means
      // a zero-length array, which grows to 4.
      int[] tmp = new int[size == 0 ? 4 : l << 1];
      System.arraycopy(data, 0, tmp, 0, l);
      data = tmp;
    }
    data[size++] = aInt;
  }

  public final void removeRange(int start, int count)
  {
    // Slides the elements after the range left over it; nothing is checked, so start+count must
    // stay within size.
    int p = start + count;
    if (p < size) {
      System.arraycopy(data, p, data, start, size - p);
    }
    size -= count;
  }

  public final int[] toArray(boolean forceCopy)
  {
    // Returns the backing array itself when it is exactly full and no copy is forced, so the
    // caller then shares it.
    if (!forceCopy && data.length == size)
      return data;
    int[] tmp = new int[size];
    System.arraycopy(data, 0, tmp, 0, size);
    return tmp;
  }

  public final int pop()
  {
    if (size == 0) {
      throw new SheetStateException(6, "No data in the stack");
    }
    int[] current = data;
    int v = current[size - 1];
    // Shrinks when fewer than a quarter of the slots stay used, e.g. length 32 and size 7 gives 28
    // < 32, so the new length is 7 + 1 = 8.
    if (--size > 0)
      if (size << 2 < current.length)
      {
        int[] shrunk = new int[size + (size >> 2)];
        System.arraycopy(current, 0, shrunk, 0, size);
        data = shrunk;
      }
    return v;
  }

  public final void ensureCapacity(int amount)
  {
    int required_capacity = size + amount;
    if (required_capacity > data.length)
    {
      // Allocates twice the required size, e.g. size 5 plus amount 10 needs 15 and gets 30.
      int[] tmp = new int[required_capacity << 1];
      System.arraycopy(data, 0, tmp, 0, size);
      data = tmp;
    }
  }

  public final void clear()
  {
    size = 0;
    data = new int[8];
  }

  /** removeRange under the name PackedPage's entry removal calls it by. */
  public final void remove(int start, int count)
  {
    removeRange(start, count);
  }
}
