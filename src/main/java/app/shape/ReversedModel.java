/*
 * Presents another SegmentTree in reversed index order, mapping index i to last − i. last is one
 * less than the inner model's depth() at construction. Single-index calls just mirror the index.
 * Range calls move the start to last − pos − count + 1, delegate, then reverse the slice of the
 * caller's array in place. Calls that would change the structure throw a SheetStateException.
 */
package app.shape;

public final class ReversedModel implements SegmentTree
{
  @Override
  public final Object getValue(int index, Traversal capacity)
  {
    return inner.getValue(last - index, capacity);
  }

  @Override
  public final Selectable fillRange(int pos,
                                              double[] array,
                                              int startOffset,
                                              int count, Traversal capacity,
                       NumberCoercionOptions autoFillCells)
  {
    // Example: with last 9, pos 2 and count 3, the inner call covers 5 to 7, which are outer
    // indices 4 down to 2; the swap below puts them in outer order.
    Selectable err = inner.fillRange(last - pos - count + 1, array,
                                                  startOffset, count, capacity, autoFillCells);
    if (err.isError()) return err;
    // A numeric result gives how many slots were filled, so only that prefix is reversed; any
    // other result reverses all count slots.
    int result = err.isNumber()
                 ? (int) ((NumberValue) err).value : count;
    if (result > 1)
    {
      int limit = result/2;
      for (int i = 0; i < limit; i++)  // for all array elements
      {
        double temp = array[startOffset+i];
        array[startOffset+i] = array[startOffset+result-1-i];
        array[startOffset+result-1-i] = temp;
      }
    }

    return err;
  }

  @Override
  public final void setRange(int pos, Selectable[] values, int startOffset, int count)
  {
    inner.setRange(last - pos - count + 1, values, startOffset, count);
    // The caller's values slice is left reversed after the inner call.
    if (count > 1)
    {
      int limit = count/2;
      for (int i = 0; i < limit; i++)  // for all values
      {
        Selectable temp = values[startOffset+i];
        values[startOffset+i] = values[startOffset+count-1-i];
        values[startOffset + count - 1 - i] = temp;
      }
    }
  }

  @Override
  public final SegmentTree splitAt(int pos, int count, Selectable insertValue, boolean after)
  {
    // Splitting, joining and merging are not supported through the reversed view.
    throw new SheetStateException(5, "Invalid inner model of Array");
  }

  @Override
  public final SegmentTree joinWith(int pos, SegmentTree append, int addToModelStart,
                      boolean unjustified)
  {
    throw new SheetStateException(5, "Invalid inner model of Array");
  }

  @Override
  public final SegmentTree mergeFrom(int pos, Selectable[] insertValues,
                                int start, boolean test)
  {
    throw new SheetStateException(5, "Invalid inner model of Array");
  }

  @Override
  public final boolean containsAt(int pos, Selectable other)
  {
    return inner.containsAt(last - pos, other);
  }

  @Override
  public final void appendTo(int pos, StringBuilder finalResult, FormulaTextBuilder appendMatrixFormula)
  {
    inner.appendTo(last - pos, finalResult, appendMatrixFormula);
  }

  @Override
  public final Selectable nodeAt(int val)
  {
    return inner.nodeAt(last - val);
  }

  @Override
  public final int size()
  {
    return inner.size();
  }

  @Override
  public final int depth()
  {
    return inner.depth();
  }

  @Override
  public final SegmentTree slice(int offset, int range)
  {
    // The mirrored range becomes an inner slice, wrapped again so it also reads backwards.
    return new ReversedModel(inner.slice(last - offset - range + 1,
                                                             range));
  }

  /** The inner model. */
  public final SegmentTree inner;

  /** The size of the inner model - 1. */
  public final int last;

  public ReversedModel(SegmentTree innerModel)
  {
    this.inner = innerModel;
    // final and fixed here, so later depth changes in the inner model do not move the mirror
    // point.
    this.last = innerModel.depth() - 1;
  }
}
