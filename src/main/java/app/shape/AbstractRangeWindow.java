/*
 * Keeps a start and an end position in an ItemSequence tied to two fixed anchors. Each update
 * resolves both positions again before passing a searched position to the subclass through
 * applyPosition. A negative anchor makes its position follow manager.stepIndex(-1, ...) instead of
 * an anchor lookup. The boolean argument is false for the start side and true for the end side.
 */
package app.shape;

public abstract class AbstractRangeWindow implements Cursor3 {
    public final int startAnchor;
    public final int endAnchor;
    public ItemSequence manager;
    public int startPos;
    public int endPos;

    public AbstractRangeWindow(ItemSequence manager, int startAnchor, int startPos, int endAnchor, int endPos) {
        this.manager = manager;
        this.startAnchor = startAnchor;
        this.endAnchor = endAnchor;
        // A negative start or end passed in is replaced by stepIndex(-1, ...) with the matching
        // side flag, so both positions start out non-negative.
        this.startPos = startPos < 0 ? manager.stepIndex(-1, false) : startPos;
        this.endPos = endPos < 0 ? manager.stepIndex(-1, true) : endPos;
    }

    public abstract void applyPosition(int position);

    @Override // app.shape.Cursor3
    public void update(int index, int offset) {
        int anchor = this.startAnchor;
        if (anchor < 0) {
            this.startPos = this.manager.stepIndex(-1, false);
        } else {
            // The lookup gets the anchor and the previous start position. A negative result such
            // as -3 is decoded below to 2.
            this.startPos = this.manager.findInRange(anchor, this.startPos);
            int found = this.startPos;
            // A negative lookup result is turned back into a position.
            if (found < 0) {
                this.startPos = (-found) - 1;
            }
        }
        int endAnchorValue = this.endAnchor;
        if (endAnchorValue < 0) {
            this.endPos = this.manager.stepIndex(-1, true);
        } else {
            // Unlike the start, a negative end result is decoded and then passed through stepIndex
            // on the end side. For example, -3 becomes stepIndex(2, true).
            this.endPos = this.manager.findInRange(endAnchorValue, this.endPos);
            int endFound = this.endPos;
            if (endFound < 0) {
                this.endPos = this.manager.stepIndex(-endFound - 1, true);
            }
        }
        // An index of -1 or less only refreshes the two positions and makes no applyPosition call.
        if (index > -1) {
            applyPosition(this.manager.binarySearch(index, offset));
        }
    }
}
