/*
 * Holds a start offset, an end offset and an untyped item list.
 */
package app.shape;

import java.util.ArrayList;

public final class Accumulator {
    public long startOffset = 0;
    public long endOffset = 0;
    public ArrayList items;
}
