/*
 * Pairs an IndexTable and a limit with index, count and total counters that all start at zero.
 */
package app.shape;

public final class IndexState {
    public IndexTable table;
    public int index = 0;
    public int count = 0;
    public int total = 0;
    public int limit;

    public IndexState(int n, IndexTable indexTable) {
        this.limit = n;
        this.table = indexTable;
    }
}
