package app.shape;

public final class FlagSet
{
    public CellArea mode;
    public int bits;
    public boolean dirty;
    public final Worksheet2 context;

    // The low 20 bits must all be set; bit 20 lets the sheet's own mask supply them.
    public final boolean hasFlags(int flags) {
        int lowBits = flags & 1048575;
        if ((this.bits & lowBits) == lowBits) {
            return true;
        } else {
            if ((flags & 1048576) != 0) {
                int mask = this.context.workbook.book.handler.flags;
                if ((mask & lowBits) == lowBits) {
                    return true;
                }
            }

            return false;
        }
    }

    // Any of the high 12 bits suffices; bit 0 lets the sheet's own mask supply them.
    public final boolean hasHighFlags(int flags) {
        int highBits = -1048576;
        if ((this.bits & highBits & flags) != 0) {
            return true;
        } else {
            if ((flags & 1) != 0) {
                int mask = this.context.workbook.book.handler.flags;
                if ((flags & (mask & highBits)) != 0) {
                    return true;
                }
            }

            return false;
        }
    }

    public FlagSet(Worksheet2 context) {
        this.bits = 0;
        this.dirty = false;
        this.mode = CellArea.EMPTY;
        this.context = context;
    }

    public final void addFlags(int flags) {
        this.bits |= flags;
    }
}
