/*
 * Pairs an integer index with a fresh SupBookTable built with argument 0.
 */
package app.shape;

public final class ChartSlot {
    public int index;
    public SupBookTable store;

    public ChartSlot(int n) {
        this.index = n;
        this.store = new SupBookTable(0);
    }
}
