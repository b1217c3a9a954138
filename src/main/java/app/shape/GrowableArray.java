/*
 * Keeps the first size slots of a backing array, which subclasses supply through getArray,
 * setArray and allocate, and inserts or removes elements by shifting them with System.arraycopy.
 * Growth replaces the array in one step, copying the parts before and after the insertion point
 * straight into their final places; trimTo shrinks the array again. rangeView turns index bounds
 * into a forward or reverse cursor over a keyed source.
 */
package app.shape;

public abstract class GrowableArray implements IntSource
{
   public int size;

   @Override
   public final int count()
   {
      return size;
   }
   public abstract void setArray(Object[] array);
   public abstract Object[] getArray();
   public abstract Object[] allocate(int length);
   /**
    * A negative index appends. When the array is full, capacity doubles, or becomes 16 from empty;
    * e.g. inserting into 16 of 16 slots allocates 32. Returns the index where the item landed.
    */
   public final int insert(int index, Object item)
   {
      if(index < 0)
         index = size;
      Object[] array = getArray();

      if(size == array.length)
      {
         Object[] arr
            = allocate(size > 0 ? size << 1 : 16);

         if(index > 0)
            System.arraycopy(array, 0, arr, 0, index);
         if(index < size)
            System.arraycopy(array, index, arr,
               index + 1, size - index);

         setArray(arr);

         array = arr;
      }
      else if(index < size)
         System.arraycopy(array, index,
            array, index + 1, size - index);

      array[index] = item;

      ++size;

      return index;
   }
   /**
    * Copies len items from a, starting at off, into the array at index. When the array is too
    * small it grows to the larger of the needed size and twice the old capacity.
    */
   public final int insertAll(Object[] a, int index, int off, int len)
   {
      if(index < 0)
         index = size;
      Object[] array = getArray();

      if(size + len > array.length)
      {
         Object[] b = allocate(Math.max(
            size + len, array.length << 1));

         if(index > 0)
            System.arraycopy(array, 0, b, 0, index);
         if(index < size)
            System.arraycopy(array, index, b,
               index + len, size - index);

         setArray(b);

         array = b;
      }
      else if(index < size)
         System.arraycopy(array, index, array,
            index + len, size - index);

      System.arraycopy(a, off, array, index, len);

      size += len;

      return index;
   }
   /**
    * endIndex is inclusive, and a negative endIndex means through the end. Returns how many items
    * were dropped.
    */
   public final int removeAt(int startIndex, int endIndex)
   {
      if(startIndex < 0)
         startIndex = 0;
      int end = endIndex >= 0 ? endIndex + 1 : size;

      if(endIndex >= 0 && size > end)
         System.arraycopy(getArray(), end, getArray(),
            startIndex, size - end);

      int l = end - startIndex;

      size -= l;

      return l;
   }
   /**
    * A positive len removes len items starting at index. A negative len removes -len items ending
    * at index inclusive; e.g. index 5 with len -2 drops items 4 and 5.
    */
   public final void removeRange(int index, int len)
   {
      if(len < 0)
      {
         ++index;
         if(size > index)
            System.arraycopy(getArray(), index,
               getArray(), index + len, size - index);
         size += len;
      }
      else
      {
         size -= len;
         if(size > index)
            System.arraycopy(getArray(), len + index,
               getArray(), index, size - index);
      }
   }
   /**
    * Reallocates to size + defaultSize only when the unused slots exceed both capacity and
    * defaultSize; e.g. a capacity of -11 allows 10% slack. Returns true only when it reallocated.
    */
   public final boolean trimTo(int capacity, int defaultSize)
   {
      Object[] array = getArray();

      // values below -1 give the slack as a percentage of the current capacity
      if(capacity < -1)
         capacity = (int)(array.length / 100F * (-capacity - 1));
      else if(capacity < 0)
         return false;

      if(array.length > size + capacity)
      {
         if(defaultSize >= 0 && array.length > size + defaultSize)
         {
            Object[] a = allocate(size + defaultSize);

            System.arraycopy(array, 0, a, 0, size);

            setArray(a);

            return true;
         }
      }

      return false;
   }
   /**
    * A negative start or end bound becomes 0 or size - 1 and passes -1 as its key; a given bound
    * is looked up through source.keyAt.
    */
   public final AbstractRangeWindow rangeView(ItemSequence source, int startIndex, int endIndex, boolean reverse)
   {
      int start = -1;
      int end = -1;

      if(startIndex < 0)
         startIndex = 0;
      else
         start = source.keyAt(startIndex);
      if(endIndex < 0)
         endIndex = size - 1;
      else
         end = source.keyAt(endIndex);

      if(reverse)
         return new ReverseIndexCursor(source,
            start, startIndex, end, endIndex);
      return new BoundedCounter(source, start, startIndex, end, endIndex);
   }
}
