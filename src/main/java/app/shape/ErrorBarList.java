/*
 * Holds Widget entries for one ChartSeries owner, fetched by position.
 */
package app.shape;

public final class ErrorBarList extends RecordList2<Widget>
{
  public ChartSeries owner;

  public ErrorBarList(ChartSeries owner)
  {
    this.owner = owner;
  }

  public Widget getEntry(int i)
  {
    return (Widget)this.items.get(i);
  }
}
