package app.shape;

/**
 * One shared item of a pivot cache field: its value (a number, date, text or boolean), whether
 * the source no longer holds it (missing) and whether the pivot table marks it.
 */
public final class PivotCacheItem {
    public Object value;
    public boolean missing;
    public boolean marked;
}
