/*
 * Walks positions up to endPos one step at a time: seek, reset and applyPosition leave current one
 * step before the wanted position, so the following next call returns it.
 */
package app.shape;


public final class BoundedCounter extends AbstractRangeWindow {
    public final int step;
    public int current;

    public BoundedCounter(ItemSequence collection, int start, int step, int lower, int upper) {
        super(collection, start, step, lower, upper);
        // The step field is fixed at 1 here; the step argument only reaches the superclass and the
        // starting value of current.
        this.step = 1;
        current = step - 1;
    }

    @Override
    public final void seek(int target) {
        if (target <= startAnchor)
            current = startPos - step;
        else if (target == endAnchor)
            current = endPos - step;
        else if (endAnchor > -1 && target > endAnchor) {
            current = endPos;
        } else {
            current = manager.findIn(target, startPos, endPos);
            // findIn's negative result -(p) - 1 is turned back into the insertion point p, e.g. -4
            // becomes 3.
            if (current < 0)
                current = -current - 1;
            current -= step;
        }
    }

    @Override
    public final void applyPosition(int i) {
        current = i >= 0 ? i : -i - 1 - step;
    }

    @Override
    public final void reset() {
        current = startPos - step;
    }

    // Moves one step forward; past the end the position comes back encoded as -position - 1.
    @Override
    public final int next() {
        int i = current;
        i += step;
        current = i;
        if (i > endPos)
            i = -i - 1;
        return i;
    }
}
