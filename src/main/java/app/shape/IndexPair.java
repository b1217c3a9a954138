/*
 * A mutable pair of start and end indices with no check on their order.
 */
package app.shape;

public final class IndexPair {
    public int start;
    public int end;
}
