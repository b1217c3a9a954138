package app.shape;

/**
 * Candidate filter that writes a mode (and, in the boxed form, a kind and a
 * value) into the {@link BoxedValue} of each matched cell. When the target
 * traversal's context tracks changes, the updated value is also recorded
 * there.
 */
public final class CellUpdater implements CandidateFilter {

    public final CellValue3 slot = new CellValue3();
    public final byte             mode;
    public final boolean          boxed;
    public final int              kind;
    public final Object           value;
    public final Traversal        target;
    // True when the target's context tracks changes, so each update is recorded.
    public final boolean          deferred;

    /** Writes only the given mode into matched cells. */
    public CellUpdater(int mode) {
        // The mode is narrowed to a byte, so values outside -128..127 wrap; for example, 300 is
        // stored as 44.
        this.mode  = (byte) mode;
        this.boxed = false;
        this.kind  = 0;
        this.value = null;
        this.target = null;
        this.deferred = false;
    }

    /** Writes mode 2, kind 6 and the given value into matched cells. */
    public CellUpdater(Integer value) {
        this.mode  = (byte) 2;
        this.boxed = true;
        this.kind  = 6;
        this.value = value;
        this.target = null;
        this.deferred = false;
    }

    /** Writes mode 2 into matched cells and records them through {@code context} when it tracks changes. */
    public CellUpdater(Traversal context) {
        this.mode       = (byte) 2;
        this.boxed      = false;
        this.kind       = 0;
        this.value      = null;
        this.target     = context;
        // Deferred is true only when a non-null context tracks changes, so the other constructors
        // never reach the record call that dereferences target.
        this.deferred = context != null && context.context.tracking;
    }

    /**
     * Updates the cell at {@code index} when its value type is 5.
     *
     * @param seq   sequence the cell is read from
     * @param index position of the cell in {@code seq}
     * @return {@code true} if the cell was updated
     */
    @Override
    public final boolean matches(ItemSequence seq, int index) {
        // Only cells whose value type is 5 are updated, and the value of such a cell is cast to
        // BoxedValue.
        CellValue3 cell = seq.extractRange(index, slot);
        if (cell.valueType == 5) {
            BoxedValue box;
            if (boxed) {
                box = (BoxedValue) cell.value;
                box.setState(mode);
                box.kind = kind;
                box.payload = value;
                // Without change tracking the write is complete here; otherwise control falls
                // through to record the box.
                if (!deferred) {
                    return true;
                }
            } else {
                box = (BoxedValue) cell.value;
                if (!deferred) {
                    box.setState(mode);
                    return true;
                }
                // The mode is set before recording, so the recorded box already carries the new
                // mode.
                box.setState(mode);
            }
            Traversal traversal = target;
            traversal.context.record(traversal.depth, box);
            return true;
        }
        return false;
    }
}
