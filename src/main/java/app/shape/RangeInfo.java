/*
 * Mutable record of an index range, label and count, with enabled and visible flags that both
 * start false.
 */
package app.shape;

public final class RangeInfo {
    public int startIndex;
    public int endIndex;
    public String label;
    public int count;
    public boolean enabled = false;
    public boolean visible = false;
}
