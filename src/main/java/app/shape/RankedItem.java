/*
 * Wraps a ChartSeries with a rank that starts at -1, and orders wrappers by the series' index
 * field in ascending order.
 */
package app.shape;

public final class RankedItem implements Comparable 
{
    public int rank;
    public ChartSeries item;
    
    public RankedItem(final ChartSeries item) {
        this.item = item;
        this.rank = -1;
    }
    
    @Override
    public final int compareTo(final Object o) {
        // A null argument counts as greater, so this wrapper orders before it.
        if (o == null) {
            return -1;
        }
        final RankedItem rankedItem = (RankedItem)o;
        if (this.item.index == rankedItem.item.index) {
            return 0;
        }
        if (this.item.index > rankedItem.item.index) {
            return 1;
        }
        return -1;
    }
}
