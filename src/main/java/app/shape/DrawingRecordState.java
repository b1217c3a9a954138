package app.shape;

import java.util.BitSet;

/**
 * The state of a shape's drawing record that the first commit kept beside the shape as appState:
 * its record flags (the FSP flags). ShapeList.createOleObject and createShape (group box) set flag
 * 1 on the shapes they make; no writer in the tree reads the flags yet (weaker reading).
 */
public final class DrawingRecordState {
    private final BitSet flags = new BitSet();

    /** The record flags, by bit index. */
    public BitSet getFlags() {
        return this.flags;
    }
}
