package app.shape;

/**
 * Merges two Worksheet sources, first and second, into one ordered walk. horizontal orders by
 * current value; otherwise it orders by start, then end.
 */
public final class CompositeInterpolator extends InterpolatorBase {

    public final boolean horizontal;

    public CompositeInterpolator(Worksheet primary, Worksheet secondary, Cursor2 chain, Traversal engine,
                          Selectable range) {
        super(engine, chain, primary, secondary);
        // Fixed at construction from the primary source only.
        this.horizontal = primary.isInfinite() || primary.isValid();
        this.selectable = range;
    }

    public CompositeInterpolator(Traversal engine, Cursor2 chain, Worksheet primary, Worksheet secondary) {
        super(engine, chain, primary, secondary);
        this.horizontal = primary.isInfinite() || primary.isValid();
    }

    @Override
    public final boolean isValid() {
        // Validity, size and counts come from the first source alone.
        return this.first.isValid();
    }

    @Override
    public final int getCurrentEnd() {
        // Current position is read from whichever source resolveDirection last selected.
        return (this.useFirst ? this.first : this.second).getCurrentEnd();
    }

    @Override
    public final boolean isInfinite() {
        return this.first.isInfinite();
    }

    @Override
    public final int getCurrentStart() {
        return (this.useFirst ? this.first : this.second).getCurrentStart();
    }

    @Override
    public final int getCurrentValue() {
        return (this.useFirst ? this.first : this.second).getCurrentValue();
    }

    @Override
    public final boolean isDone() {
        // Done only when both sources are exhausted.
        return this.first.isDone() && this.second.isDone();
    }

    @Override
    public final int getSize() {
        return this.first.getSize();
    }

    @Override
    public final int getCount() {
        return this.first.getCount();
    }

    @Override
    public final int getMaxStart() {
        // A negative value means none. When both are non-negative, the smaller one is returned.
        // Example: 5 and 3 give 3; -1 and 3 give 3; 5 and -1 give 5.
        int f1Start = this.first.getMaxStart();
        if (f1Start < 0) {
            return this.second.getMaxStart();
        }
        int f2Start = this.second.getMaxStart();
        if (f2Start >= 0 && f2Start <= f1Start) {
            return f2Start;
        }
        return f1Start;
    }

    @Override
    public final int getMaxDepth() {
        return Math.max(this.first.getMaxDepth(), this.second.getMaxDepth());
    }

    @Override
    public final int getMinStart() {
        int f1Start = this.first.getMinStart();
        if (f1Start < 0) {
            return this.second.getMinStart();
        }
        int f2Start = this.second.getMinStart();
        if (f2Start >= 0 && f2Start <= f1Start) {
            return f2Start;
        }
        return f1Start;
    }

    @Override
    public final int getMaxEnd() {
        int f1End = this.first.getMaxEnd();
        if (f1End < 0) {
            return this.second.getMaxEnd();
        }
        int f2End = this.second.getMaxEnd();
        if (f2End >= 0 && f2End <= f1End) {
            return f2End;
        }
        return f1End;
    }

    @Override
    public final int getMinCount() {
        return this.first.getMinCount();
    }

    @Override
    public final int getMaxWidth() {
        return Math.max(this.first.getMaxWidth(), this.second.getMaxWidth());
    }

    @Override
    public final Worksheet rebind(Traversal engine) {
        return withChildren(engine, this.first.rebind(engine), this.second.rebind(engine));
    }

    @Override
    public final Worksheet wrap(Traversal engine) {
        // When neither source reports a non-negative width, no adapter is needed and this is
        // returned unchanged.
        if (this.first.getMaxWidth() < 0 && this.second.getMaxWidth() < 0) {
            return this;
        }
        Grid2 adapter = horizontal
                ? new CellIterator(this, this.selectable)
                : new IndexMap(this, this.selectable);
        return new CachedCursor(this, adapter, engine);
    }

    @Override
    public final Worksheet trim(int f, int s, int j, int g) {
        // Returns this when the infinite first source already spans 0..count. A valid first source
        // collapses to a single span at rangeAt(f, 0). Otherwise both children are trimmed.
        if (this.first.isInfinite() && s == 0 && j == this.first.getCount()) {
            return this;
        }
        if (this.first.isValid()) {
            Selectable r = rangeAt(f, 0);
            int c = this.chain.getCount();
            return new SingleNodeSpan(c, r);
        }
        return withChildren(this.traversal, this.first.shiftRange(f, s, j),
                this.second.shiftRange(f, s, j));
    }

    @Override
    public final Worksheet offset(int f) {
        if (this.first.isValid()) {
            return this;
        }
        if (this.first.isInfinite()) {
            Selectable r = rangeAt(0, f);
            int c = this.chain.getCount();
            return new SingleNodeSpan(c, r);
        }
        return withChildren(this.traversal, this.first.offset(f), this.second.offset(f));
    }

    @Override
    public final Worksheet slice(int f, int s, int j, int g) {
        if (this.first.isValid() && s == 0 && j == this.first.getSize()) {
            return this;
        }
        if (this.first.isInfinite()) {
            Selectable r = rangeAt(0, f);
            int c = this.chain.getCount();
            return new SingleNodeSpan(c, r);
        }
        return withChildren(this.traversal, this.first.offsetRange(f, s, j),
                this.second.offsetRange(f, s, j));
    }

    @Override
    public final Worksheet shift(int f) {
        if (this.first.isInfinite()) {
            return this;
        }
        if (this.first.isValid()) {
            Selectable r = rangeAt(f, 0);
            int c = this.chain.getCount();
            return new SingleNodeSpan(c, r);
        }
        return withChildren(this.traversal, this.first.shift(f), this.second.shift(f));
    }

    @Override
    public final Worksheet copyAtEnd() {
        return withChildren(this.traversal, this.first.copyAtEnd(), this.second.copyAtEnd());
    }

    @Override
    public final Worksheet copyAtStart() {
        return withChildren(this.traversal, this.first.copyAtStart(), this.second.copyAtStart());
    }

    /**
     * The chain is copied for the new engine and selectable is kept. horizontal is recomputed from
     * the new primary.
     */
    public final CompositeInterpolator withChildren(Traversal engine, Worksheet primary, Worksheet secondary) {
        CompositeInterpolator copy = new CompositeInterpolator(primary, secondary,
                (Cursor2) this.chain.copyWith(engine), engine, this.selectable);
        return copy;
    }

    @Override
    public final boolean setBounds(int f, int s) {
        // If the cached selection already sits at (f, s), nothing is repositioned. Otherwise the
        // cache is dropped, both sources move, and the selection is redone.
        if (this.cached != null) {
            if (this.useFirst) {
                if (f == this.first.getCurrentStart() && s == this.first.getCurrentEnd()) {
                    return true;
                }
            } else if (this.secondActive && f == this.second.getCurrentStart() && s == this.second.getCurrentEnd()) {
                return true;
            }
            this.cached = null;
        }
        this.firstReady = this.first.setBounds(f, s);
        this.secondReady = this.second.setBounds(f, s);
        return resolveDirection();
    }

    @Override
    public final boolean setValue(int f) {
        // Same short-circuit as setBounds, keyed on the current value.
        if (this.cached != null) {
            if (this.useFirst) {
                if (f == this.first.getCurrentValue()) {
                    return true;
                }
            } else if (this.secondActive && f == this.second.getCurrentValue()) {
                return true;
            }
            this.cached = null;
        }
        this.firstReady = this.first.setValue(f);
        this.secondReady = this.second.setValue(f);
        return resolveDirection();
    }

    @Override
    public final int getMaxLength() {
        return Math.max(this.first.getMaxLength(), this.second.getMaxLength());
    }

    @Override
    public final boolean advance() {
        // A pending advance moves the selected source to the other source's current position, by
        // value or by bounds per horizontal, then reselects. It returns false when the other
        // source is not ready.
        if (this.advancePending) {
            this.advancePending = false;
            this.cached = null;
            if (this.useFirst) {
                if (this.secondReady) {
                    if (this.horizontal) {
                        this.firstReady = this.first.setValue(this.second.getCurrentValue());
                    } else {
                        this.firstReady = this.first.setBounds(this.second.getCurrentStart(), this.second.getCurrentEnd());
                    }
                    return resolveDirection();
                }
            } else if (this.firstReady) {
                if (this.horizontal) {
                    this.secondReady = this.second.setValue(this.first.getCurrentValue());
                } else {
                    this.secondReady = this.second.setBounds(this.first.getCurrentStart(), this.first.getCurrentEnd());
                }
                return resolveDirection();
            }
            return false;
        }
        this.cached = null;
        // On a tie secondActive is set, so both sources advance together and an equal position is
        // not emitted twice.
        if (this.useFirst) {
            this.firstReady = this.first.advance();
            if (this.secondActive) {
                this.secondReady = this.second.advance();
            }
            return resolveDirection();
        }
        if (this.secondActive) {
            this.secondReady = this.second.advance();
            return resolveDirection();
        }
        return false;
    }

    /**
     * Selects the source (first or second) whose current position comes first.
     *
     * <p>When both sources are ready, their positions are compared; on a tie the
     * first source is selected and secondActive is set so both advance together.
     * When only one source is ready, that source is selected.</p>
     *
     * @return true if a selection was made, false if neither source is ready
     */
    public final boolean resolveDirection() {
        boolean useFirstResult = false;
        if (this.firstReady && this.secondReady) {
            int gap;
            // Non-horizontal ties on start are broken by end. Example: starts 4 and 4, ends 9 and
            // 7 give gap 2, so second is selected.
            if (this.horizontal) {
                gap = this.first.getCurrentValue() - this.second.getCurrentValue();
            } else {
                gap = this.first.getCurrentStart() - this.second.getCurrentStart();
                if (gap == 0) {
                    gap = this.first.getCurrentEnd() - this.second.getCurrentEnd();
                }
            }
            // secondActive ends true when second is selected or on a tie, and false only when
            // first is strictly ahead.
            if (gap > 0) {
                useFirst = false;
                useFirstResult = true;
            } else {
                useFirst = true;
                if (gap == 0) {
                    useFirstResult = true;
                }
            }
            this.secondActive = useFirstResult;
            return true;
        } else if (this.firstReady) {
            useFirst = true;
            this.secondActive = useFirstResult;
            return true;
        } else if (this.secondReady) {
            useFirst = false;
            this.secondActive = true;
            return true;
        } else {
            return false;
        }
    }

}
