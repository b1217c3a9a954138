/*
 * A container node that adds a flag bitmask and a depth, and carries both over when a node is
 * copied.
 */
package app.shape;

public final class FlaggedState extends ContainerNode {
    public int flags6 = 0;
    public int depth = 0;

    public FlaggedState(int type, CellRecord record, Workbook2 workbook) {
        super(type, record, workbook);
    }

    public final boolean hasFlag(int flag) {
        // True if any bit of flag is also set in flags6; for example, flag 6 with flags6 2 gives
        // true.
        return (flag & this.flags6) != 0;
    }

    @Override
    public final void copyNodeFrom(final ContainerNode copySource, final SheetMapper mapper) {
        // The source must be a FlaggedState, or the cast throws ClassCastException.
        FlaggedState source = (FlaggedState) copySource;
        this.flags6 = source.flags6;
        this.depth = source.depth;
        super.copyNodeFrom(copySource, mapper);
    }
}
