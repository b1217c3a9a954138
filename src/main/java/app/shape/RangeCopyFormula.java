/*
 * An ArrayCopyNode that reserves slots startIndex through startIndex+spanLength-1 for values
 * pushed in by offer, while attach evaluates only the slots outside that span. copyWith builds a
 * like node over a copy of values sized by valuesA, and it falls back to source when no traversal
 * is given.
 */
package app.shape;

public final class RangeCopyFormula extends ArrayCopyNode
{
  public final int startIndex;
  public final int spanLength;

  public RangeCopyFormula(
		  Traversal parent, FunctionCall source, Selectable[] values,
		  int rows, int cols, int startIdx, int length)
  {
    super(rows, cols, source, parent, values);

    this.startIndex = startIdx;
    this.spanLength = length;
  }

  @Override
  public final boolean offer(int pIndex, Selectable pSelectable)
  {
    // Offsets count from the start of the span, so with startIndex 4, offer(2, x) stores x at
    // points[6], and the method always returns false.
    points[this.startIndex + pIndex] = pSelectable;
    return false;
  }

  @Override
  public final Chainable copyWith(Traversal traversal)
  {
    int localSize = this.valuesA.length;
    Selectable[] pointsCopy = new Selectable[localSize];
    System.arraycopy(this.values, 0, pointsCopy, 0, localSize);
    
    if (traversal == null) traversal = this.source;

    return new RangeCopyFormula(traversal, this.copy, pointsCopy, this.rows, this.cols, this.startIndex, this.spanLength);
  }

  @Override
  public final void attach(Traversal traversal)
  {
    int i,endIndex;
    super.attach(traversal);

    // For valuesA of length 10, startIndex 3 and spanLength 4, slots 0 to 2 and 7 to 9 are
    // evaluated, and null entries leave their values slot unchanged.
    for (i = 0; i < this.startIndex; i++) {
      Selectable localCell = this.valuesA[i];
      if(localCell != null) this.values[i] = localCell.evaluate(traversal);
    }
    
    if (this.valuesA.length > (this.startIndex + this.spanLength)) {
      for (endIndex = this.startIndex + this.spanLength; endIndex < this.valuesA.length; endIndex++) {
        Selectable localCell = this.valuesA[endIndex];
        if(localCell != null) this.values[endIndex] = localCell.evaluate(traversal);
      }
    }
  }
}
