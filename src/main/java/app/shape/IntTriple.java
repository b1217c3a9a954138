/*
 * Mutable holder of three public int fields, each zero until set.
 */
package app.shape;

public final class IntTriple {

    public int first;
    public int entryIndex;
    public int third;
}
