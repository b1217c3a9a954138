/*
 * Mutable holder pairing an index with a count starting at zero and an optional value, null until
 * set.
 */
package app.shape;

public final class Cell5 {
    public int index;
    public int count = 0;
    public Object value = null;
}
