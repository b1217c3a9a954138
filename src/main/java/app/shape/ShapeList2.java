package app.shape;

public final class ShapeList2 extends RecordList2<Widget>
{
  public ChartSeries owner;

  public ShapeList2(ChartSeries owner)
  {
    this.owner = owner;
  }

  /**
   * Casts the stored item to Widget; an item of any other type throws ClassCastException.
   */
  public Widget getEntry(int i)
  {
    return (Widget)this.items.get(i);
  }
}
