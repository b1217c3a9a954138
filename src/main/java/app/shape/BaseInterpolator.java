package app.shape;

/**
 * Walks two Worksheet sources, first and second, position by position and gives at each position
 * the value that chain makes of the two cells: first's cell goes in through chain.contains, and
 * second's through chain.overlaps unless contains already settled the value. A source that has no
 * cell at the position gives its active cell (the value its skipped cells hold). The order of the
 * walk is CompositeInterpolator's.
 */
public abstract class BaseInterpolator extends AbstractArrayView {

    public final Traversal traversal;
    public final PairCombiner chain;
    public final Worksheet first;
    public final Worksheet second;
    /** first sits at the current position. */
    public boolean useFirst;
    /** second sits at the current position. */
    public boolean secondActive;
    public boolean firstReady;
    public boolean secondReady;
    /**
     * Set when the value at the current position is settled by first's active cell alone and is
     * one the walk skips: every position before first's next cell then gives the same value, so
     * the next step moves second straight to first's position.
     */
    public boolean advancePending;
    /** The value at the current position, null until asked for. */
    public Selectable cached;
    /** The value of the skipped cells (both active cells combined), null until asked for. */
    public Selectable selectable;

    public BaseInterpolator(Traversal engine, PairCombiner chain, Worksheet primary, Worksheet secondary) {
        this.traversal = engine;
        this.chain = chain;
        this.first = primary;
        this.second = secondary;
        start();
    }

    /**
     * Before the first step both sources count as sitting at one position, so the first step
     * advances both.
     */
    public final void start() {
        this.useFirst = true;
        this.secondActive = true;
        this.firstReady = true;
        this.secondReady = true;
        this.advancePending = false;
        this.cached = null;
    }

    /** Hands one cell of each source to chain. */
    public final void feed(Selectable a, Selectable b) {
        if (!this.chain.contains(a)) {
            this.chain.overlaps(b);
        }
    }

    /**
     * The value at row and column, from the two sources' cells there. Where both sources have
     * only skipped cells, it is the shared value of the skipped cells.
     */
    public final Selectable rangeAt(int row, int column) {
        Selectable a = this.first.getCellRange(row, column);
        Selectable b = this.second.getCellRange(row, column);
        if (this.first.containsRange(a) && this.second.containsRange(b)) {
            return getActiveCell();
        }
        feed(a, b);
        return this.chain.getAnchor();
    }

    @Override
    public final Selectable getCellRange(int row, int column) {
        return rangeAt(row, column);
    }

    @Override
    public final Selectable getSelection() {
        if (this.cached == null) {
            if (this.useFirst) {
                feed(this.first.getSelection(),
                        this.secondActive ? this.second.getSelection() : this.second.getActiveCell());
            } else {
                // The skipped cells' value is worked out before chain takes this position's cells.
                getActiveCell();
                if (this.chain.contains(this.first.getActiveCell())) {
                    this.cached = this.chain.getAnchor();
                    this.advancePending = containsRange(this.cached);
                    return this.cached;
                }
                this.chain.overlaps(this.second.getSelection());
            }
            this.cached = this.chain.getAnchor();
        }
        return this.cached;
    }

    @Override
    public final Selectable getActiveCell() {
        if (this.selectable == null) {
            feed(this.first.getActiveCell(), this.second.getActiveCell());
            this.selectable = this.chain.getRange(false);
            this.selectable.setMarked(false);
        }
        return this.selectable;
    }

    /** null while either source's used value is not known yet, or while the value depends on the position. */
    @Override
    public final Selectable getUsedRange() {
        if (this.selectable == null) {
            Selectable a = this.first.getUsedRange();
            if (a == null) {
                return null;
            }
            Selectable b = this.second.getUsedRange();
            if (b == null) {
                return null;
            }
            feed(a, b);
            this.selectable = this.chain.getRange(true);
            if (this.selectable != null) {
                this.selectable.setMarked(false);
            }
        }
        return this.selectable;
    }

    @Override
    public final boolean containsRange(Selectable ref) {
        return AbstractArrayView.containsOrEqual(ref, this.selectable);
    }

    @Override
    public final void refresh() {
        this.first.refresh();
        this.second.refresh();
        start();
    }

    @Override
    public final Worksheet reset() {
        return withFormat(this.traversal);
    }

    @Override
    public final int getStyleIndex() {
        return this.chain.getCount();
    }

    @Override
    public final boolean hasMerged() {
        return this.first.hasMerged() && this.second.hasMerged();
    }

    @Override
    public final boolean isItalic() {
        return this.first.isItalic() || this.second.isItalic();
    }

    @Override
    public final boolean isUnderlined() {
        return this.first.isUnderlined();
    }

    @Override
    public final boolean isDirty() {
        return true;
    }

    @Override
    public final void clearContents() {
        this.chain.reset();
        this.first.clearContents();
        this.second.clearContents();
        this.cached = null;
    }

    @Override
    public final boolean isActive() {
        return this.first.isActive() && this.second.isActive();
    }

    @Override
    public final void setActive(boolean active) {
        this.first.setActive(active);
        this.second.setActive(active);
    }

    /**
     * Both sources take the traversal's position and chain takes it through the traversal this
     * walk was built for; the value at the current position is worked out again.
     */
    @Override
    public final void applyFormat(Traversal format) {
        this.first.applyFormat(format);
        this.second.applyFormat(format);
        this.chain.attach(this.traversal);
        this.cached = null;
    }
}
